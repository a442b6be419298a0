/*
 * Relays a typing notice from a client to the player's room. The request is cloned, stamped with
 * the sender's name in attribute user and broadcast to the room. Unresolved sessions are dropped,
 * and inactive players get an empty reply.
 */
package unnamed;

import org.apache.log4j.Logger;

public class TypingHandler extends BaseRequestHandler {

    private static Logger LOG = Logger.getLogger(TypingHandler.class);

    /**
     * Handle the given message from the client.
     * 
     * @param message
     */
    @Override
    public final void handle(final Connection connection, final Object message) {
        XmlElement request = (XmlElement) message;

        PlayerWrapper player = resolveRequest(connection, message);
        if (player == null) {
            return;
        }

        if (!player.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        Room room = player.getRoom();

        if (room == null) {
            // A player without a room only produces a log entry, and nothing is broadcast.
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), "login room is null, ignore typing message", 0));
            return;
        }

        XmlElement broadcast = request.clone();
        broadcast.setAttribute("user", player.getUserSession().getName());
        room.broadcast(broadcast, null, null, 1, 0.0F);

        // The per-message log entry is queued at level 3 and is skipped entirely while the system
        // default level is 3.
        if (SystemInfo.defaultLevel != 3) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), player.getUserSession().getName() + " typing", 3));
        }
    }
}
