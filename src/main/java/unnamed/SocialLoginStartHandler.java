package unnamed;

import org.apache.log4j.Logger;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.scribe.async.OAuthService;

import com.topcmm.jchat.ChatServer;

/**
 * HTTP social-connect-login.api?sctp=PROVIDER&amp;usid=SESSION&amp;lgtp=TYPE: the client opens it in a
 * browser window to start a social sign-in for its session (lgtp 1: the signed-in user connects the
 * network; else a login). The network must be on and configured: the session gets a new social
 * context with the provider's OAuth service (kept as the session's pending profile, or among the
 * user's contacts with lgtp 1) and the provider's start sends the browser to its authorization
 * page. Otherwise the sign-in fails with code 3 and the window gets the closing page.
 */
public final class SocialLoginStartHandler extends ApiHandler {
    private static final Logger log = Logger.getLogger(SocialLoginStartHandler.class);

    public final void handle(Connection connection, Object message) {
        HttpChannel channel = (HttpChannel) connection;
        QueryStringDecoder query = new QueryStringDecoder(((HttpRequest) message).getUri());
        String provider = SocialConnectHelper.param(query, "sctp");
        int type = "1".equals(SocialConnectHelper.param(query, "lgtp")) ? 1 : 0;
        ChatUser session = ChatServer.getSessionManager().findSession(SocialConnectHelper.param(query, "usid"));
        if (session == null || session.getGroup() == null) {
            SocialConnectHelper.sendSocialConnectPage(channel);
            return;
        }
        ChatGroup group = session.getGroup();
        SocialConnectEntry account = group.getSocialConnect().getAccount(provider);
        AbstractAction start = AbstractAction.find(provider);
        OAuthService service = null;
        if (group.getSocialConnect().isEnabled() && account != null && account.isEnabled() && start != null
                && (type == 0 || session.isActive())) {
            service = SocialOAuthFactory.createService(account, type, session);
        }
        if (service == null) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log),
                    "social connect login refused: " + provider + " -- " + group.getGroupId(), 1));
            SocialConnectHelper.sendAuthResult(type, session, 3);
            SocialConnectHelper.sendSocialConnectPage(channel);
            return;
        }
        SocialContact context = new SocialContact(account.getName());
        context.setService(service);
        if (type == 1) {
            session.getUserSession().getContacts().add(context);
        } else {
            session.applyProfile(context);
        }
        start.execute(channel, type, session, context);
    }
}
