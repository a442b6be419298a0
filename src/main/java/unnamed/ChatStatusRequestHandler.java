/*
 * Looks up follower ids for a social contact. It takes the optional cs child as a token, or "-1"
 * when the child is absent, and asks the contact's provider to fetch the ids. The answer goes to a
 * SocialApiCallback that carries the request, the user and the contact.
 */
package unnamed;

public final class ChatStatusRequestHandler extends SocialRequestHandler
{
  private static final ChatStatusRequestHandler INSTANCE = new ChatStatusRequestHandler();

  public static ChatStatusRequestHandler getInstance()
  {
    return INSTANCE;
  }

  @Override
  protected final void handleRequest(XmlElement xml, ChatUser user, SocialContact callback)
  {
    String token = "-1";
    if (xml.getChild("cs") != null) {
      token = xml.getChild("cs").getValue();
    }

    callback.getProvider().fetchFollowerIds(token, new SocialApiCallback(xml, user, callback));
  }
}
