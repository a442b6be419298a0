package unnamed;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

/**
 * An HTTP listener with no routes: answers every request 404 Not Found, and closes idle or
 * failed connections.
 */
public final class NotFoundListener implements SessionListener {
	private static final Logger log = Logger.getLogger(NotFoundListener.class);

	/** No handlers: there are no routes. */
	public final HandlerChain getConfig() {
		return null;
	}

	public final void handle(Connection2 connection, Object object) {
		if (object instanceof HttpRequest) {
			HttpRequest request = (HttpRequest) object;
			HttpResponse response = new DefaultHttpResponse(request.getProtocolVersion(), HttpResponseStatus.NOT_FOUND);
			boolean keepAlive = HttpHeaders.isKeepAlive(request);
			HttpHeaders.setKeepAlive(response, keepAlive);
			((HttpChannel) connection).send(response, !keepAlive);
		}
	}

	public final void onError(Connection2 connection, Throwable throwable) {
		if (throwable instanceof IOException) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "http connection error -- " + connection + " -- " + throwable, 3));
		} else {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "http connection error -- " + connection + " -- " + ThrowableUtil.getStackTrace(throwable), 2));
		}
		connection.close();
	}

	public final void onOpen(Connection2 connection) {
	}

	public final void onClose(Connection2 connection) {
	}

	public final void onIdle(Connection2 connection) {
		connection.close();
	}
}
