/*
 * SocialContact built from a URI, adding nothing of its own.
 */
package unnamed;

public final class ServerMessage extends SocialContact
{
    public ServerMessage(String uri)
    {
        super(uri);
    }
}
