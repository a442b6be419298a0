package unnamed;

/**
 * The API requests of a provider the program only asks for the signed-in user's info (Facebook,
 * Google, Yahoo, Windows Live): send() reads the URL given, at the address SocialProviders.url
 * gives; the other requests answer at once with the empty response (OAuthRequestSender).
 */
public final class UserInfoSender extends OAuthRequestSender {
    private final String url;

    public UserInfoSender(String url) {
        this.url = url;
    }

    @Override
    protected final String getUrl() {
        return SocialProviders.url(url);
    }
}
