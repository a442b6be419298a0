/*
 * Holds one packet that must not be written to its connection before a deadline, optionally tied
 * to a player and the id of the room it was meant for. tryDeliver returns true when the entry is
 * done: written, failed, or dropped because the player left that room. It returns false when it
 * should be tried again later. When retryOnFailure is set and the player is not flagged yet, a
 * write attaches a SendListener; a null future or an exception flags the player instead.
 */
package unnamed;

import org.jboss.netty.channel.ChannelFuture;

public final class PendingDelivery {
    private PlayerWrapper user;
    private String roomId;
    private Long deliveryId;
    private XmlElement packet;
    private long deadline = 0L;
    private Connection connection;
    private boolean retryOnFailure = false;
    private boolean skipIfBusy = false;

    public PendingDelivery(PlayerWrapper user, String roomId, Long deliveryId, XmlElement packet, long deadline, Connection connection) {
        this(user, roomId, deliveryId, packet, deadline, connection, false);
    }

    public PendingDelivery(PlayerWrapper user, String roomId, Long deliveryId, XmlElement packet, long deadline, Connection connection, boolean retryOnFailure) {
        this(user, roomId, deliveryId, packet, deadline, connection, retryOnFailure, false);
    }

    public PendingDelivery(PlayerWrapper user, String roomId, Long deliveryId, XmlElement packet, long deadline, Connection connection, boolean retryOnFailure, boolean skipIfBusy) {
        this.user = user;
        this.roomId = roomId;
        this.deliveryId = deliveryId;
        this.packet = packet;
        this.deadline = deadline;
        this.connection = connection;
        this.retryOnFailure = retryOnFailure;
        this.skipIfBusy = skipIfBusy;
    }

    public final Long getDeliveryId() {
        return deliveryId;
    }

    /**
     * Example: with a deadline of 1000, timestamp 999 returns false and 1000 goes on to the room
     * checks.
     */
    public final boolean tryDeliver(long timestamp) {
        try {
            if (timestamp < deadline) {
                return false;
            }

            if (user != null) {
                Room room = user.getRoom();

                if (room == null) {
                    return true;
                } else if (!room.getId().equals(roomId)) {
                    return true;
                } else if (!user.isFlagged() && skipIfBusy) {
                    return false;
                }
            }

            ChannelFuture future = (ChannelFuture) connection.write(packet, false);

            if (needsAck()) {
                if (future != null) {
                    future.addListener(new SendListener(this, user));
                } else {
                    user.setFlagged(true);
                }
            }
        } catch (Exception e) {
            if (needsAck()) {
                user.setFlagged(true);
            }
        }

        // Exceptions also reach this return, so a failing entry is dropped, not retried.
        return true;
    }

    // the user is marked once a delivery that asks for it fails or completes
    private boolean needsAck() {
        if (retryOnFailure && user != null && !user.isFlagged()) {
            return true;
        }
        return false;
    }
}
