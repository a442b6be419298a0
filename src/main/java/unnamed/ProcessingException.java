/*
 * Checked exception with no message or cause; only code in its own package can create it.
 */
package unnamed;

public final class ProcessingException extends Exception {
	protected ProcessingException() {
	}
}
