/*
 * Async command that reports its name as the fixed string "messenger".
 */
package unnamed;

public final class MessengerProtocol extends AsyncCommand
{
    @Override
    protected final String getName()
    {
        return "messenger";
    }    
}
