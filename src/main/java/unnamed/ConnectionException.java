/*
 * Checked exception with no message; its protected constructor limits creation to this package.
 */
package unnamed;

public final class ConnectionException extends Exception
{
    protected ConnectionException() {
        super();
    }
}
