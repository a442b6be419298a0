package unnamed;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Marks a room user ready once the last pending page of its room has been written.
 */
public final class SendListener implements ChannelFutureListener {
    private final PlayerWrapper user;

    public SendListener(PendingDelivery delivery, PlayerWrapper user) {
        this.user = user;
    }

    public final void operationComplete(ChannelFuture future) {
        if (user != null) {
            user.setFlagged(true);
        }
    }
}
