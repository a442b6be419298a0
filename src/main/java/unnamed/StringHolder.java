/*
 * Mutable box for one string that starts empty and can be passed around and overwritten.
 */
package unnamed;

public final class StringHolder {
	private String value;
	
	public StringHolder() {
		this.value = "";
	}

	public final String getValue() {
		return this.value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
