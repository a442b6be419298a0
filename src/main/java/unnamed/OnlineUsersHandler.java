/*
 * Serves a room's online users as a JavaScript snippet that assigns a JSON array of name and
 * nickname objects. Flagged users are left out, and a user whose data throws is skipped without
 * stopping the rest.
 */
package unnamed;

import java.util.Iterator;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public final class OnlineUsersHandler extends RoomHttpHandler
{
    @Override
    protected final void respond(final HttpChannel channel, final HttpResponse response, final Room room) {
        try {
            final JSONArray array = new JSONArray();
            final Iterator users = java.util.Arrays.asList(room.getPlayers()).iterator();
            while (users.hasNext()) {
                final ChatUser user = (ChatUser) users.next();
                try {
                    if (user.getUserSession().isFlagged()) {
                        continue;
                    }
                    final JSONObject obj = new JSONObject();
                    obj.accumulate("name", user.getUserSession().getName());
                    obj.accumulate("nickname", user.getUserSession().getNickname());
                    array.put(obj);
                }
                catch (Exception ex) {}
            }
            // For example, one user "ann" with nickname "Ann" yields var
            // roomonlineusers=[{"name":"ann","nickname":"Ann"}];.
            final String data = "var roomonlineusers=" + array.toString() + ";";
            ResourceWriter.setContentType(response, "roomonlineusers.js");
            response.setContent(ChannelBuffers.wrappedBuffer(data.getBytes("UTF-8")));
            channel.write(response, true);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked exceptions escape respond without
        // being declared.
        throw (T) thrown;
    }
}
