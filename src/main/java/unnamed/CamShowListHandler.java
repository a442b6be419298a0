/*
 * Answers an HTTP API request with an XML camshow listing. When the group's pay-per-minute service
 * is enabled, each active room becomes a room element that lists its performers; otherwise the
 * camshow element is sent empty. Rooms, performers and player lookups are read from the group as
 * they stand at call time, and the serialized XML becomes the response body.
 */
package unnamed;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;

public final class CamShowListHandler extends ApiHandlerBase {

	@Override
	protected final void writeResponse(HttpChannel channel, HttpResponse response, ChatGroup group) {
		XmlElement answer = new XmlElement("camshow");
		// A disabled service skips the loop but still sends the empty element, so the caller gets
		// a document rather than no reply.
		if (group.getPaidServices().getPayPerMinute().isEnabled()) {
			// Computed once per request and reused for every room's logo.
			String url = getUrl(group); 
			Room[] rooms = group.getRooms();
			for (Room room : rooms) {
				// Inactive rooms are left out of the listing entirely.
				if (!room.getMessageQueue().isRoomActive()) {
					continue;
				}

				String roomLogo = getRoomLogo(room, url);
				XmlElement roomNode = new XmlElement("room");
				roomNode.setAttribute("id", room.getId());
				roomNode.setAttribute("name", room.getName());
				roomNode.setAttribute("desc", room.getDescription());
				roomNode.setAttribute("logo", roomLogo);
				Performer[] performers = room.getMessageQueue().getRoomState().getPerformers();
				PlayerWrapper member = null;
				XmlElement performersNode = new XmlElement("performers");
				for (Performer performer : performers) {
					// A performer counts as present only when a player with the same name is found
					// in the room, and this lookup drives both the status code and the extra
					// attributes below.
					member = room.findPlayer(performer.getName());
					XmlElement userNode = new XmlElement("user");
					userNode.setAttribute("name", performer.getName());
					userNode.setAttribute("credits", String.valueOf(performer.getCredits()));
					userNode.setAttribute("paytype", String.valueOf(performer.getPayType()));
					// Status is 2 for a performer who is not in the room and 0 for one who is.
					if (member == null) {
						userNode.setAttribute("status", String.valueOf(2));
					}
					else {
						userNode.setAttribute("status", String.valueOf(0));
					}
					// Session details exist only for present performers, so an absent one carries
					// just name, credits, paytype and status.
					if (member != null) {
						userNode.setAttribute("nickname", member.getUserSession().getNickname());
						userNode.setAttribute("audiostatus", String.valueOf(member.getUserSession().getMediaStats().getAudioDelay()));
						userNode.setAttribute("videostatus", String.valueOf(member.getUserSession().getMediaStats().getVideoCount()));
					}
					performersNode.addChild(userNode);
				}
				roomNode.addChild(performersNode);
				answer.addChild(roomNode);
			}
		}
		response.headers().set("Content-Type", "text/xml; charset=UTF-8");
		ChannelBuffer buf = ChannelBuffers.wrappedBuffer(answer.toString().getBytes());
		if (buf != null) {
			response.setContent(buf);
			channel.send(response, true);
		}
	}
}
