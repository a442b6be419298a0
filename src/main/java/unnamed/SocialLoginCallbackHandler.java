package unnamed;

import org.apache.log4j.Logger;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.json.JSONObject;

import com.topcmm.jchat.ChatServer;

/**
 * HTTP social-connect-login-callback.api: where a provider sends the browser back (the callback URL
 * SocialOAuthFactory builds). The sign-in's provider, session and lgtp come from the query (sctp,
 * usid, lgtp) or, for Google, from the Base64 JSON of its state. An OAuth 1.0a answer
 * (oauth_verifier) goes to OAuthVerifierStart, others to CodeVerifierStart (the code); a callback
 * they cannot take fails the sign-in with code 3 and the window gets the closing page.
 */
public final class SocialLoginCallbackHandler extends ApiHandler {
    private static final Logger log = Logger.getLogger(SocialLoginCallbackHandler.class);
    private static final OAuthVerifierStart OAUTH1 = new OAuthVerifierStart();
    private static final CodeVerifierStart OAUTH2 = new CodeVerifierStart();

    public final void handle(Connection connection, Object message) {
        HttpChannel channel = (HttpChannel) connection;
        HttpRequest request = (HttpRequest) message;
        QueryStringDecoder query = new QueryStringDecoder(request.getUri());
        String usid = SocialConnectHelper.param(query, "usid");
        String type = SocialConnectHelper.param(query, "lgtp");
        String state = SocialConnectHelper.param(query, "state");
        if (state.length() > 0) {
            try {
                JSONObject values = new JSONObject(new String(Base64Codec.decode(state)));
                usid = values.optString("usid");
                type = values.optString("lgtp");
            } catch (Exception e) {
                usid = "";
            }
        }
        ChatUser session = ChatServer.getSessionManager().findSession(usid);
        if (session == null || session.getGroup() == null) {
            SocialConnectHelper.sendSocialConnectPage(channel);
            return;
        }
        int requestCode = "1".equals(type) ? 1 : 0;
        VerifierHandler handler = query.getParameters().containsKey("oauth_verifier") ? OAUTH1 : OAUTH2;
        try {
            handler.handleCallback(channel, requestCode, request, query, session);
        } catch (Throwable t) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log),
                    "social connect callback error: " + t + " -- " + session.getGroup().getGroupId(), 2));
            SocialConnectHelper.sendAuthResult(requestCode, session, 3);
            SocialConnectHelper.sendSocialConnectPage(channel);
        }
    }
}
