/*
 * Checked exception with no message or data of its own; only its type signals the failure.
 */
package unnamed;

public final class ServiceException extends Exception
{
}
