/*
 * Handles an HTTP request aimed at a chat group and hands the group to a subclass to write the
 * body. The "group" query parameter picks the group, and "default" is used when it is absent. A
 * missing group gets a not-found reply. A failed API password or user-access check gets a
 * forbidden reply. Otherwise writeResponse receives a fresh HTTP/1.1 200 response to fill and
 * send.
 */
package unnamed;

import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

public abstract class AbstractRoomHttpHandler extends AbstractRoomHandler {

	@Override
	public final void handle(final Connection connection, final Object message) {
		final HttpChannel channel = (HttpChannel) connection;
		final HttpRequest request = (HttpRequest) message;

		final QueryStringDecoder decoder = ResourceWriter.decoderFor(request);
		final HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
		String groupName = "default";

		if (decoder.getParameters().get("group") != null) {
			// Only the first value of a repeated "group" parameter is used, trimmed of surrounding
			// whitespace.
			groupName = decoder.getParameters().get("group").get(0).toString().trim();
		}

		final ChatGroup group;
		if ((group = ChatGroup.find(groupName)) != null) {
			if (!checkApiPassword(decoder, group) || !checkUserAccess(channel, group)) {
				sendForbidden(channel, response);
				return;
			}

			writeResponse(channel, response, group);
		} else {
			sendNotFound(channel, response);
		}
	}

	/**
	 * Called only after the group exists and both access checks have passed; the implementation
	 * owns writing the response to the channel.
	 */
	protected abstract void writeResponse(final HttpChannel channel, final HttpResponse response, final ChatGroup group);
}
