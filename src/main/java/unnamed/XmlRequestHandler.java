package unnamed;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

/**
 * Chat over HTTP: the body of a request on its path is one XML request, which goes to the request
 * table as on the XML socket; the first message for the connection answers the request (a request
 * still unanswered waits for the next). A body that is no XML is 400 Bad Request. WebSocket text
 * frames go the same way (dispatch).
 */
public final class XmlRequestHandler extends ApiHandler {

	@Override
	public final void handle(Connection connection, Object message) {
		if (!dispatch(connection, ((HttpRequest) message).getContent().toString(StandardCharsets.UTF_8))) {
			((HttpChannel) connection).write(new DefaultHttpResponse(((HttpRequest) message).getProtocolVersion(), HttpResponseStatus.BAD_REQUEST), true);
		}
	}

	/** Passes the XML text (NUL bytes at its end dropped) to the request table; false when it is no XML. */
	public static boolean dispatch(Connection connection, String text) {
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == '\0') {
			end--;
		}
		XmlElement request = end == 0 ? null : new XmlMessageParser().parse(text.substring(0, end).getBytes(StandardCharsets.UTF_8));
		if (request == null) {
			return false;
		}
		RequestTable.dispatch(connection, request);
		return true;
	}
}
