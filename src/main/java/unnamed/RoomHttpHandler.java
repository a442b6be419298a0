package unnamed;

import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * Base of the HTTP API handlers that answer for one room: the group named by the query parameter
 * group (default "default") and its room named by rid (id or name). An unknown group or room is
 * 404 Not Found, failed group API checks 403 Forbidden, as for AbstractRoomHttpHandler.
 */
public abstract class RoomHttpHandler extends AbstractRoomHandler {

	@Override
	public final void handle(Connection connection, Object message) {
		HttpChannel channel = (HttpChannel) connection;
		QueryStringDecoder decoder = ResourceWriter.decoderFor((HttpRequest) message);
		HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
		ChatGroup group = ChatGroup.find(ResourceWriter.getParameter(decoder, "group", "default"));
		if (group == null) {
			sendNotFound(channel, response);
		} else if (!checkApiPassword(decoder, group) || !checkUserAccess(channel, group)) {
			sendForbidden(channel, response);
		} else {
			Room room = group.findRoom(ResourceWriter.getParameter(decoder, "rid", ""));
			if (room == null) {
				sendNotFound(channel, response);
			} else {
				respond(channel, response, room);
			}
		}
	}

	/** Answers for the room with the 200 response. */
	protected abstract void respond(HttpChannel channel, HttpResponse response, Room room);
}
