/*
 * A checked exception with no message; its constructor can be called only from within this
 * package.
 */
package unnamed;

public final class ProtocolException extends Exception {

    protected ProtocolException() {
    }
}
