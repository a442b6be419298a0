/*
 * Handles a social user lookup by passing the request's uid and un values to the contact's
 * provider, with a callback that carries the request, session and contact.
 */
package unnamed;

public final class UserLookupHandler extends SocialRequestHandler {
	public static UserLookupHandler getInstance( ) {
		return instance;
	}
	@Override
	protected final void handleRequest(final XmlElement request, final ChatUser session, final SocialContact callback) {
		// An absent uid or un child is passed on as an empty string rather than null.
		String uid = "";
		String screenName = "";
		if (request.getChild("uid") != null) {
			uid = request.getChild("uid").getText();
		}
		if (request.getChild("un") != null) {
			screenName = request.getChild("un").getText();
		}
		callback.getProvider().fetchUsers(uid, screenName, new SocialApiCallback(request, session, callback));
	}
	private final static UserLookupHandler instance = new UserLookupHandler( );
}
