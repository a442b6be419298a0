/*
 * Base class for OAuth-signed requests whose results go to a SocialRequestCallback. send builds a
 * GET request for the URL that a subclass returns from getUrl, takes the contact from the callback
 * and hands all three to signAndSend. The other operations, unless overridden, answer at once with
 * an empty Response and make no network call.
 */
package unnamed;

import org.scribe.async.OAuthRequest;
import org.scribe.async.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public abstract class OAuthRequestSender{

    /**
     * Implementations return the full URL that send requests with GET.
     */
    protected abstract String getUrl();


    /**
     * The request is signed with the contact's access token before sending. The response goes to
     * callback.
     */
    public final void signAndSend(SocialContact contact, OAuthRequest request, SocialRequestCallback callback) {
        Token accessToken = contact.getToken();
        contact.getService().signRequest(accessToken, request);
        request.send(callback);
    }

    /**
     * The contact, and with it the token and service used for signing, comes from the callback, so
     * the callback must carry a contact before this is called.
     */
    public void send(SocialRequestCallback callback) {
        OAuthRequest request = new OAuthRequest(Verb.GET, getUrl());
        SocialContact contact = callback.getContact();
        signAndSend(contact, request, callback);
    }

    public void requestAccessToken(String email, String password, String consumerKey, String consumerSecret, String clientType,String token,
                                   SocialRequestCallback callback) {
        // This is the default for every operation below: the callback runs on the caller's thread
        // with a new Response and null, and the arguments are ignored.
        callback.execute(new Response(), null);
    }

    public void requestUserInfo(String accessToken, SocialRequestCallback callback) {
        callback.execute(new Response(), null);
    }

    public void updateStatus(String status, String res, String resid, String action,
                                 String args, String extra, SocialRequestCallback callback) {
        callback.execute(new Response(), null);
    }


    public void fetchFollowerIds(String cursor, SocialRequestCallback callback) {
        callback.execute(new Response(), null);
    }

    public void sendDirectMessage(String userId, String screenName, String text, String res, String resid, String action, String args, String extra, SocialRequestCallback callback) {
        callback.execute(new Response(), null);
    }

    public void fetchRateLimitStatus(SocialRequestCallback callback) {
        callback.execute(new Response(), null);
    }

    public void fetchUsers(String userId, String screenName, SocialRequestCallback callback) {
        callback.execute(new Response(), null);
    }

    public void followUser(String userId, String screenName, SocialRequestCallback callback) {
        callback.execute(new Response(), null);
    }
}
