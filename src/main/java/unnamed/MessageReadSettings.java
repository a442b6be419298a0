package unnamed;

/**
 * The moderator-room-setting of a group (on/off).
 */
public final class MessageReadSettings extends GateFlag {

	/** A copy to edit before it applies (SystemParamHandler). */
	@Override
	public final MessageReadSettings clone() {
		MessageReadSettings copy = new MessageReadSettings();
		copy.setEnabled(isEnabled());
		return copy;
	}
}
