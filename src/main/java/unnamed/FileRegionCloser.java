/*
 * Frees a Netty file region's external resources once the channel write it is attached to
 * finishes, ignoring progress updates along the way.
 */
package unnamed;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureProgressListener;
import org.jboss.netty.channel.FileRegion;

final class FileRegionCloser implements ChannelFutureProgressListener
{
    private final FileRegion region;

    FileRegionCloser(FileRegionOwner owner, FileRegion region) {
        this.region = region;
    }

    public final void operationProgressed(ChannelFuture future, long amount, long current, long total) {
    }

    public final void operationComplete(ChannelFuture future) {
        // Netty calls this for any finished future, so cleanup happens after success, failure or
        // cancellation alike.
        this.region.releaseExternalResources();
    }
}
