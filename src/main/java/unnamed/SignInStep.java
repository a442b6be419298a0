package unnamed;

import org.apache.log4j.Logger;
import org.scribe.async.Response;

/**
 * A step of a social sign-in: the browser's HTTP channel (target), the sign-in's lgtp
 * (requestCode), the session signing in and the social context (the contact being signed in).
 *
 * <p>As a request to the provider (the subclasses that read the user info), execute takes the
 * answer: a 200 is read by parseResponse and ends the sign-in (SocialConnectHelper.complete);
 * anything else, or an exception, fails it with code 3. Either way the browser's window gets the
 * closing page.</p>
 */
public abstract class SignInStep implements SocialRequestCallback {
    protected static final Logger log = Logger.getLogger(SignInStep.class);

    private final HttpChannel target;
    private final int requestCode;
    private final ChatUser session;
    private final SocialContact callback;

    protected SignInStep(HttpChannel target, int requestCode, ChatUser session, SocialContact callback) {
        this.target = target;
        this.requestCode = requestCode;
        this.session = session;
        this.callback = callback;
    }

    public final HttpChannel getTarget() {
        return target;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final ChatUser getSession() {
        return session;
    }

    public final SocialContact getContact() {
        return callback;
    }

    public void execute(Response response, Exception exception) {
        try {
            if (exception != null) {
                throw exception;
            }
            if (response == null || response.getCode() != 200) {
                throw new Exception(SocialConnectHelper.describeResponse(response));
            }
            parseResponse(response);
            SocialConnectHelper.complete(requestCode, session, callback);
            SocialConnectHelper.sendSocialConnectPage(target);
        } catch (Exception e) {
            SocialConnectHelper.sendAuthResult(requestCode, session, 3);
            SocialConnectHelper.sendSocialConnectPage(target);
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log),
                    callback.getId() + " social connect user info error: " + e + " -- " + session.getGroup().getGroupId(), 2));
        }
    }

    /** Reads the user the provider answered with into the context. */
    protected void parseResponse(Response response) {
    }

    /**
     * The request token (if any) is in the context: the browser goes on to the provider's
     * authorization page.
     */
    protected void onSuccess() {
        SocialConnectHelper.redirect(target, callback.getService().getAuthorizationUrl(callback.getRequestToken()));
    }
}
