package unnamed;

import org.scribe.async.OAuthRequest;
import org.scribe.async.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

/**
 * Subclasses supply the URL, and send performs a signed GET to it.
 */
public abstract class OAuthRequestSender{

    protected abstract String getUrl();


    /**
     * The request is signed with the callback's access token before sending. The response goes to
     * twitterCallback.
     */
    public final void signAndSend(SocialContact callback, OAuthRequest request, SocialRequestCallback twitterCallback) {
        Token accessToken = callback.getToken();
        callback.getService().signRequest(accessToken, request);
        request.send(twitterCallback);
    }

    public void send(SocialRequestCallback twitterCallback) {
        OAuthRequest request = new OAuthRequest(Verb.GET, getUrl());
        SocialContact callback = twitterCallback.getContact();
        signAndSend(callback, request, twitterCallback);
    }

    /**
     * This and the methods below ignore their arguments and complete at once with an empty
     * Response and a null second argument.
     */
    public void requestAccessToken(String email, String password, String consumerKey, String consumerSecret, String clientType,String token,
                                   SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }

    public void requestUserInfo(String accessToken, SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }

    public void updateStatus(String status, String res, String resid, String action,
                                 String args, String extra, SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }


    public void fetchFollowerIds(String cursor, SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }

    public void sendDirectMessage(String userId, String screenName, String text, String res, String resid, String action, String args, String extra, SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }

    public void fetchRateLimitStatus(SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }

    public void fetchUsers(String userId, String screenName, SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }

    public void followUser(String userId, String screenName, SocialRequestCallback twitterCallback) {
        twitterCallback.execute(new Response(), null);
    }
}
