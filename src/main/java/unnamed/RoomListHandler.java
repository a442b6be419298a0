package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import org.jboss.netty.handler.codec.http.HttpResponse;

/** Base of the HTTP API handlers that answer with the room list of a group. */
public abstract class RoomListHandler extends AbstractRoomHttpHandler {

	@Override
	protected final void writeResponse(HttpChannel channel, HttpResponse response, ChatGroup group) {
		sendRoomList(channel, response, new ArrayList<Room>(Arrays.asList(group.getRooms())));
	}

	/** Answers with the rooms (Room entries) in the 200 response. */
	protected abstract void sendRoomList(HttpChannel channel, HttpResponse response, ArrayList rooms);
}
