package unnamed;

/**
 * The OAuth 1.0a flavour of the sign-in's callback (CodeVerifierStart is the OAuth 2 one): the
 * verifier is the oauth_verifier parameter; with the access token, the user's info is read from
 * the provider (Yahoo answers XML, YahooUserInfoRequest; the others JSON, UserInfoRequest).
 */
public final class OAuthVerifierStart extends VerifierHandler {
    @Override
    protected final String getVerifierKey() {
        return "oauth_verifier";
    }

    @Override
    public final void processAuth(HttpChannel channel, int chatType, ChatUser user, SocialContact callback) {
        callback.getProvider().send("yahoo".equalsIgnoreCase(callback.getId())
                ? new YahooUserInfoRequest(channel, chatType, user, callback)
                : new UserInfoRequest(channel, chatType, user, callback));
    }
}
