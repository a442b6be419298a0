/*
 * Replies to a room-auth message with the server's policy answer. The connection leaves
 * ConnectionGuard only if the send did not throw, and failures are ignored.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

public final class RoomAuthHandler implements CommandHandler {
	@Override
	public final void handle(final Connection connection, final Object message) {
		final XmlElement answer = ChatServer.getInstance().getPolicyAnswer();

		try {
			connection.send(answer, true);
			ConnectionGuard.connections.remove(connection);
		} catch (Exception e) {
		}
	}
}
