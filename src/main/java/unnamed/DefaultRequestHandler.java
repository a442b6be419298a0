/*
 * A SessionEventDispatcher that only passes its listener to the superclass.
 */
package unnamed;

public final class DefaultRequestHandler extends SessionEventDispatcher
{
  public DefaultRequestHandler(ConnectionListener listener)
  {
    super(listener);
  }
}
