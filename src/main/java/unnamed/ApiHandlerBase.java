package unnamed;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * The base of the group HTTP endpoints: a request reaches handleRequest. By default that answers
 * the group named by the "group" parameter ("default" without one) through writeResponse (404 when
 * no such group is started); the API endpoints (HttpHandlerBase) answer it their own way, with the
 * one-character bodies below.
 */
public abstract class ApiHandlerBase extends ApiHandler {
	/** The body of a request done. */
	protected static final ChannelBuffer successBuffer = ChannelBuffers.wrappedBuffer("0".getBytes());
	/** The body of a request that failed. */
	protected static final ChannelBuffer errorBuffer = ChannelBuffers.wrappedBuffer("1".getBytes());
	/** The body of a request whose record could not be stored (one the store refused). */
	protected static final ChannelBuffer duplicateBuffer = ChannelBuffers.wrappedBuffer("5".getBytes());

	public final void handle(Connection connection, Object message) {
		handleRequest(connection, message);
	}

	public void handleRequest(Connection connection, Object message) {
		HttpChannel channel = (HttpChannel) connection;
		QueryStringDecoder decoder = new QueryStringDecoder(((HttpRequest) message).getUri());
		String name = "default";
		if (decoder.getParameters().get("group") != null) {
			name = decoder.getParameters().get("group").get(0).trim();
		}
		ChatGroup group = ChatGroup.find(name);
		if (group == null) {
			HttpResponse notFound = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND);
			HttpHeaders.setContentLength(notFound, 0);
			channel.send(notFound, true);
			return;
		}
		writeResponse(channel, new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK), group);
	}

	/** Writes the group's answer; by default there is none (404). */
	protected void writeResponse(HttpChannel channel, HttpResponse response, ChatGroup group) {
		response.setStatus(HttpResponseStatus.NOT_FOUND);
		HttpHeaders.setContentLength(response, 0);
		channel.send(response, true);
	}

	/** Sends the body as plain text and closes. */
	protected static void writeResponse(HttpChannel channel, HttpResponse response, ChannelBuffer body) {
		response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "text/plain; charset=UTF-8");
		HttpHeaders.setContentLength(response, body.readableBytes());
		response.setContent(body);
		channel.send(response, true);
	}

	/** Where the group's room logos are downloaded from; empty without custom room logos. */
	protected static String getUrl(ChatGroup group) {
		return group.getCustomRoomLogo().isEnabled() ? group.getCustomRoomLogo().getDownloadUrl() : "";
	}

	/** The logo of the room under that URL (stored under the room's id); empty without one. */
	protected static String getRoomLogo(Room room, String url) {
		if (url.length() == 0) {
			return "";
		}
		return url + (url.endsWith("/") ? "" : "/") + room.getId();
	}
}
