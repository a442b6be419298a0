/*
 * Answers an HTTP request for a room with an XML list of its players, giving each one's name,
 * nickname and encoded name, and writes that list as the response body.
 */
package unnamed;

import java.util.Iterator;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;

public final class RoomBroadcastersHandler extends RoomHttpHandler {
	@Override
	protected final void respond(HttpChannel channel, HttpResponse response, Room room) {
		XmlElement user;
		XmlElement userList;
		ChannelBuffer buff;
		
		userList = new XmlElement("roombroadcasters");
		
		for(Iterator<ChatUser> iter=java.util.Arrays.<ChatUser>asList(room.getPlayers()).iterator(); iter.hasNext();) {
			ChatUser broadcaster = iter.next();
			try {
				// Flagged users are left out, and a player whose session data throws is skipped
				// without stopping the list.
				if(broadcaster.getUserSession().isFlagged()) {
					continue;
				}
				(user = new XmlElement("user")).setAttribute("name", broadcaster.getUserSession().getName());
				user.setAttribute("nickname", broadcaster.getUserSession().getNickname());
				user.setAttribute("md5name", broadcaster.getUserSession().getEncodedName());
				
				userList.addChild(user);
			}
			catch(Exception e) {
			}
		}
		
		ResourceWriter.setContentType(response, "roombroadcasters.xml");
		buff = ChannelBuffers.wrappedBuffer(userList.toString().getBytes());
		
		if(buff != null) {
			response.setContent(buff);
			channel.send(response, true);
		}
	}
}
