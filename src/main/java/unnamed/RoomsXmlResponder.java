/*
 * Serves a room list as an XML document with a rooms root and one room element for each non-null
 * room. It carries the same fields as the JSON responder. Numbers are written as decimal strings
 * and booleans as "1" or "0". The password is reduced to a flag, so its text never leaves the
 * server.
 */
package unnamed;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;

public final class RoomsXmlResponder extends RoomListHandler {
    @Override
    protected final void sendRoomList(HttpChannel httpChannel, HttpResponse response, ArrayList rooms) {
        XmlElement list = new XmlElement("rooms");
        int size = rooms.size();
        for (int i = 0; i < size; ++i) {
            Room room = (Room)rooms.get(i);
            // Null entries in the list are skipped, so the element count can be smaller than
            // rooms.size().
            if (room == null) {
                continue;
            }
            XmlElement roomNode = new XmlElement("room");
            roomNode.setAttribute("id", String.valueOf(room.getId()));
            roomNode.setAttribute("name", room.getName());
            roomNode.setAttribute("count", String.valueOf(room.getUserCount()));
            roomNode.setAttribute("max", String.valueOf(room.getMaxUsers()));
            roomNode.setAttribute("desc", room.getDescription());
            roomNode.setAttribute("owner", room.getOwner());
            // pwd is "1" for any non-empty password and "0" for an empty one.
            roomNode.setAttribute("pwd", (room.getPassword().length() > 0) ? "1" : "0");
            roomNode.setAttribute("memberonly", room.isMemberOnly() ? "1" : "0");
            roomNode.setAttribute("speaker", room.getSpeaker());
            roomNode.setAttribute("passallmessage", room.isPassMessage() ? "1" : "0");
            roomNode.setAttribute("en", room.isEnabled() ? "1" : "0");
            roomNode.setAttribute("st", String.valueOf(room.getState()));
            roomNode.setAttribute("wm", room.getWelcomeMessage());
            roomNode.setAttribute("els", room.getRule().isEnabled() ? "1" : "0");
            list.addChild(roomNode);
        }
        // The content type is set by ResourceWriter from the name rooms.xml.
        ResourceWriter.setContentType(response, "rooms.xml");
        // Encoded in UTF-8, the charset of an XML document without an encoding declaration.
        ChannelBuffer buffer = ChannelBuffers.wrappedBuffer(list.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (buffer != null) {
            response.setContent(buffer);
            httpChannel.send(response, true);
        }
    }
}
