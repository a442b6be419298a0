package unnamed;

public final class ServerMessage extends Callback
{
    public ServerMessage(String uri)
    {
        super(uri);
    }
}
