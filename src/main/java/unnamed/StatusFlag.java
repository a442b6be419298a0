package unnamed;

/**
 * Status flag holder.
 *
 * <p>Holds an enabled flag with a message and a label.</p>
 */
public final class StatusFlag {
	
	/**
	 * A new flag starts enabled, with an empty message and label.
	 */
	private boolean enabled=true;
	private String message="";
	private String label="";
	/**
	 * Gets the enabled status of the status flag.
	 * @return The enabled status of the status flag
	 */
	public final boolean getEnabled() {
		return enabled;
	}
	/**
	 * Sets the enabled status of the status flag.
	 * @param enabled The new enabled status of the status flag
	 */
	public final void setEnabled(boolean enabled) {
		// The setters store values unchecked, null included, so getters can return null after a
		// set.
		this.enabled = enabled;
	}
	/**
	 * Gets the message of the status flag.
	 * @return The message of the status flag
	 */
	public final String getMessage() {
		return message;
	}
	/**
	 * Sets the message of the status flag.
	 * @param message The new message of the status flag
	 */
	public final void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Gets the label of the status flag.
	 * @return The label of the status flag
	 */
	public final String getLabel() {
		return label;
	}
	/**
	 * Sets the label of the status flag.
	 * @param label The new label of the status flag
	 */
	public final void setLabel(String label) {
		this.label = label;
	}
	
}
