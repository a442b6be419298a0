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
    public final void processAuth(HttpChannel channel, int requestCode, ChatUser session, SocialContact contact) {
        contact.getProvider().send("yahoo".equalsIgnoreCase(contact.getId())
                ? new YahooUserInfoRequest(channel, requestCode, session, contact)
                : new UserInfoRequest(channel, requestCode, session, contact));
    }
}
