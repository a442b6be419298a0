package unnamed;

/**
 * The start of a social sign-in with one provider (getServiceName): given the browser's channel,
 * the sign-in's lgtp, the session and its new social context (which holds the provider's OAuth
 * service), it sends the browser to the provider's authorization page.
 * TokenRequestHandler starts the OAuth 1.0a providers, OAuth2SignInStart the OAuth 2 ones.
 */
public abstract class AbstractAction {
    private static final AbstractAction[] STARTS = {
        new TwitterPlatform(),
        new FacebookProvider(),
        new OAuth2SignInStart() {
            protected String getServiceName() {
                return "google";
            }
        },
        new OAuth2SignInStart() {
            protected String getServiceName() {
                return "messenger";
            }
        },
        new TokenRequestHandler() {
            protected String getServiceName() {
                return "yahoo";
            }
        }
    };

    /** The provider's name, as SocialProviders names it. */
    protected abstract String getServiceName();

    protected abstract void execute(HttpChannel channel, int requestCode, ChatUser session, SocialContact contact);

    /** The start of the provider's sign-in, or null. */
    static AbstractAction find(String provider) {
        for (AbstractAction start : STARTS) {
            if (start.getServiceName().equalsIgnoreCase(provider)) {
                return start;
            }
        }
        return null;
    }
}
