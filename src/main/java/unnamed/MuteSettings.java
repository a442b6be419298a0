package unnamed;

/**
 * The mute settings of a group: on/off, whether flooding users are muted by themselves, and for
 * how long (the timeout of the settings file).
 */
public final class MuteSettings extends GateFlag {
	private boolean autoMute = false;
	private long timeout = 0L;

	public final boolean isAutoMute() {
		return autoMute;
	}

	public final void setAutoMute(boolean autoMute) {
		this.autoMute = autoMute;
	}

	public final long getTimeout() {
		return timeout;
	}

	public final void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/** A copy to edit before it applies (SystemParamHandler). */
	@Override
	public final MuteSettings clone() {
		MuteSettings copy = new MuteSettings();
		copy.setEnabled(isEnabled());
		copy.setAutoMute(autoMute);
		copy.setTimeout(timeout);
		return copy;
	}
}
