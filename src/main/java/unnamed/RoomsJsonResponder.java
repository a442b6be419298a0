/*
 * Serves a room list as a JavaScript file that assigns a JSON array to a global rooms variable.
 * Each non-null room becomes one object with its id, name, user counts, owner, state and welcome
 * message. Boolean properties are written as "1" or "0" strings, and the password is reduced to a
 * flag showing whether one is set.
 */
package unnamed;

import java.util.ArrayList;

import lombok.SneakyThrows;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomsJsonResponder extends RoomListHandler
{
  @Override
  @SneakyThrows
  protected final void sendRoomList(HttpChannel httpChannel, HttpResponse response, ArrayList rooms)
  {
    JSONArray list = new JSONArray();
    int size = rooms.size();

    for (int i = 0; i < size; i++) {
      Room room = (Room)rooms.get(i);
      // Null entries are skipped, so the array can be shorter than rooms.size().
      if (room != null) {
        JSONObject roomNode = new JSONObject();
        roomNode.accumulate("id", room.getId());
        roomNode.accumulate("name", room.getName());
        roomNode.accumulate("count", room.getUserCount());
        roomNode.accumulate("max", room.getMaxUsers());
        roomNode.accumulate("desc", room.getDescription());
        roomNode.accumulate("owner", room.getOwner());
        // pwd is "1" for any non-empty password; the password text itself is never sent.
        roomNode.accumulate("pwd", room.getPassword().length() > 0 ? "1" : "0");
        roomNode.accumulate("memberonly", room.isMemberOnly() ? "1" : "0");
        roomNode.accumulate("speaker", room.getSpeaker());
        roomNode.accumulate("passallmessage", room.isPassMessage() ? "1" : "0");
        roomNode.accumulate("en", room.isEnabled() ? "1" : "0");
        roomNode.accumulate("st", room.getState());
        roomNode.accumulate("wm", room.getWelcomeMessage());
        roomNode.accumulate("els", room
          .getRule().isEnabled() ? "1" : "0");
        list.put(roomNode);
      }
    }
    // With two rooms the body reads var rooms=[{...},{...}]; and with no rooms it reads var
    // rooms=[];.
    String content = "var rooms=" + list.toString() + ";";
    ResourceWriter.setContentType(response, "rooms.js");
    response.setContent(ChannelBuffers.wrappedBuffer(content.getBytes("UTF-8")));
    httpChannel.send(response, true);
  }
}
