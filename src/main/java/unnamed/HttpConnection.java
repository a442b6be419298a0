package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import org.jboss.netty.handler.ssl.SslHandler;

/**
 * A connection over HTTP (or a WebSocket opened on it): wraps one Netty channel. A message is
 * written as the answer to the pending request, with the XML as body, or as a text frame once
 * the channel is a WebSocket.
 */
public final class HttpConnection extends ConnectionBase implements HttpChannel {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Channel channel;
	/** The peer's address, kept so that it is still known once the channel is closed. */
	private final SocketAddress remoteAddress;
	private final ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	/** The request not yet answered. */
	private final AtomicReference<HttpRequest> pendingRequest = new AtomicReference<HttpRequest>();
	private volatile String domain;
	private volatile boolean webSocket;

	public HttpConnection(Channel channel) {
		this.channel = channel;
		this.remoteAddress = channel.getRemoteAddress();
	}

	/** Takes the request to be answered next (null when the message was not a request). */
	public final void setPendingRequest(HttpRequest request) {
		pendingRequest.set(request);
	}

	public final long getId() {
		return channel.getId().longValue();
	}

	public final boolean isOpen() {
		return channel.isOpen();
	}

	public final void close() {
		channel.close();
	}

	public final boolean hasRemoteAddress() {
		return remoteAddress instanceof InetSocketAddress;
	}

	public final InetAddress getRemoteAddress() {
		return ((InetSocketAddress) remoteAddress).getAddress();
	}

	public final void setAttribute(String key, Object value) {
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	public final Object getAttribute(String key) {
		return attributes.get(key);
	}

	public final void setDomain(String domain) {
		this.domain = domain;
	}

	public final String getDomain() {
		return domain;
	}

	/** Whether the channel runs over SSL. */
	public final boolean isSecure() {
		return channel.getPipeline().get(SslHandler.class) != null;
	}

	public final boolean isWebSocket() {
		return webSocket;
	}

	public final void setWebSocket(boolean webSocket) {
		this.webSocket = webSocket;
	}

	/**
	 * Writes the message as a text frame on a WebSocket, else as the answer to the pending
	 * request (kept alive if the request asked so and closeAfter is not set). Returns the
	 * ChannelFuture, or null when no request is waiting for an answer.
	 */
	public final Object write(XmlElement message, boolean closeAfter) {
		if (webSocket) {
			ChannelFuture future = channel.write(new TextWebSocketFrame(message.toString()));
			if (closeAfter) {
				future.addListener(ChannelFutureListener.CLOSE);
			}
			return future;
		}
		HttpRequest request = pendingRequest.getAndSet(null);
		if (request == null) {
			return null;
		}
		HttpResponse response = new DefaultHttpResponse(request.getProtocolVersion(), HttpResponseStatus.OK);
		response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "text/xml; charset=UTF-8");
		response.setContent(ChannelBuffers.copiedBuffer(message.toString(), UTF8));
		boolean close = closeAfter || !HttpHeaders.isKeepAlive(request);
		HttpHeaders.setKeepAlive(response, !close);
		return write(response, close);
	}

	public final void send(XmlElement message, boolean closeAfter) {
		write(message, closeAfter);
	}

	/** Answers the pending request; the Content-Length is set when missing. */
	public final Object write(HttpResponse response, boolean closeAfter) {
		pendingRequest.set(null);
		if (!response.isChunked() && !HttpHeaders.isContentLengthSet(response)) {
			HttpHeaders.setContentLength(response, response.getContent().readableBytes());
		}
		ChannelFuture future = channel.write(response);
		if (closeAfter) {
			future.addListener(ChannelFutureListener.CLOSE);
		}
		return future;
	}

	public final void send(HttpResponse response, boolean closeAfter) {
		write(response, closeAfter);
	}

	public final Channel getChannel() {
		return channel;
	}

	/** The body of the request not yet answered, as UTF-8 text; null when none waits. */
	@Override
	public final String getBody() {
		HttpRequest request = pendingRequest.get();
		return request == null ? null : request.getContent().toString(UTF8);
	}

	@Override
	public final String toString() {
		return "http " + channel.getId() + " " + remoteAddress;
	}
}
