package unnamed;

import org.apache.log4j.Logger;
import org.scribe.model.Token;

/**
 * The start of an OAuth 1.0a sign-in: gets a request token from the provider, keeps it in the
 * context and sends the browser to the authorization page for it (OAuthRequestTokenCallback); a
 * provider that gives no request token fails the sign-in with code 3.
 */
public abstract class TokenRequestHandler extends AbstractAction {
    private static final Logger log = Logger.getLogger(TokenRequestHandler.class);

    @Override
    protected final void execute(HttpChannel target, int requestCode, ChatUser session, SocialContact context) {
        Token token;
        try {
            token = context.getService().getRequestToken();
        } catch (Exception e) {
            SocialConnectHelper.sendAuthResult(requestCode, session, 3);
            SocialConnectHelper.sendSocialConnectPage(target);
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log),
                    context.getId() + " social connect request token error: " + e + " -- " + session.getGroup().getGroupId(), 2));
            return;
        }
        new OAuthRequestTokenCallback(target, requestCode, session, context).execute(token, null, null);
    }
}
