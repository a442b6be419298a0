package unnamed;

import java.util.List;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.jboss.netty.util.CharsetUtil;
import org.scribe.async.Response;

/**
 * What the steps of a social sign-in send: the outcome to the session signing in, and to the
 * browser window the sign-in runs in (a redirect, or the page that closes the window).
 *
 * <p>A sign-in's lgtp (request code) is 1 when a signed-in user connects a network: the outcome
 * is &lt;SCTP sctp r&gt; with the contact (as the contact list gives it); else it is a login, and
 * the outcome is the Login reply: on success the session logs in, without a password, under the
 * name the provider gave.</p>
 */
public final class SocialConnectHelper {
    /** The page the browser's window gets when the sign-in is over: it closes itself. */
    static final String CLOSE_PAGE = "<html><head><title>social connect</title></head><body><script type=\"text/javascript\">window.close();</script></body></html>";

    private SocialConnectHelper() {
    }

    public static String describeResponse(Response response) {
        if (response == null) {
            return "no response";
        }
        return "response code " + response.getCode() + ": " + response.getBody();
    }

    /** A failed (or refused) sign-in: the code goes to the session. */
    public static void sendAuthResult(int requestCode, ChatUser session, int code) {
        if (requestCode == 1) {
            XmlElement result = new XmlElement("SCTP");
            result.setAttribute("r", String.valueOf(code));
            session.send(result);
        } else {
            LoginHandler.sendLoginResult(session.getGroup(), session, code);
        }
    }

    /** The provider named the user: the contact is connected, or the session logs in. */
    public static void complete(int requestCode, ChatUser session, SocialContact callback) {
        ChatGroup group = session.getGroup();
        if (requestCode == 1) {
            XmlElement result = new XmlElement("SCTP");
            result.setAttribute("sctp", callback.getId());
            XmlElement contact = ContactQueue.toElement(callback, true);
            if (contact != null) {
                result.addChild(contact);
            }
            result.setAttribute("r", "0");
            session.send(result);
        } else {
            String name = callback.getName();
            group.getSessionRouter().dispatchMessage(null, name, "", false, group, LoginHandler.findRoom(group, session), session, true, false,
                    LoginHandler.getInstance().getLoginChecker().check(session, name, "", false, null));
        }
    }

    public static void sendSocialConnectPage(HttpChannel target) {
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "text/html; charset=UTF-8");
        response.setContent(ChannelBuffers.copiedBuffer(CLOSE_PAGE, CharsetUtil.UTF_8));
        response.headers().set(HttpHeaders.Names.CONTENT_LENGTH, String.valueOf(response.getContent().readableBytes()));
        target.send(response, true);
    }

    /** Sends the browser on to the URL. */
    public static void redirect(HttpChannel target, String url) {
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FOUND);
        response.headers().set(HttpHeaders.Names.LOCATION, url);
        response.headers().set(HttpHeaders.Names.CONTENT_LENGTH, "0");
        target.send(response, true);
    }

    /** The first value of the query parameter, or "". */
    static String param(QueryStringDecoder query, String name) {
        List<String> values = query.getParameters().get(name);
        return values == null || values.isEmpty() ? "" : values.get(0).trim();
    }
}
