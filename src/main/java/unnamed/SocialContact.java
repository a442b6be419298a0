package unnamed;

/**
 * A user's social-connect contact or profile at one provider: the provider's id ("twitter",
 * "facebook", ...) and what the provider tells of the user.
 */
public class SocialContact {
    private final String id;
    private String name;
    private String avatar;
    private String phone;
    private String email;

    public SocialContact(String id) {
        this.id = id;
    }

    /** The provider's id. */
    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    // what the OAuth steps and the providers' API calls need
    private String userId = "";
    private org.scribe.async.OAuthService service;
    private org.scribe.model.Token requestToken;
    private org.scribe.model.Token accessToken;
    private String responseBody;

    /** The user's id at the provider. */
    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /** The provider's OAuth service this contact was signed in by (signs its API requests). */
    public final org.scribe.async.OAuthService getService() {
        return service;
    }

    public final void setService(org.scribe.async.OAuthService service) {
        this.service = service;
    }

    /** The request token of a sign-in under way (null with OAuth 2). */
    public final org.scribe.model.Token getRequestToken() {
        return requestToken;
    }

    public final void setRequestToken(org.scribe.model.Token requestToken) {
        this.requestToken = requestToken;
    }

    /** The access token, or null before the sign-in ends. */
    public final org.scribe.model.Token getToken() {
        return accessToken;
    }

    public final void setAccessToken(org.scribe.model.Token accessToken) {
        this.accessToken = accessToken;
    }

    /** The provider's last answer about the user (its user info), as sent. */
    public final String getResponseBody() {
        return responseBody;
    }

    public final void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /** The API requests of this contact's provider. */
    public final OAuthRequestSender getProvider() {
        return SocialProviders.getSender(id);
    }
}
