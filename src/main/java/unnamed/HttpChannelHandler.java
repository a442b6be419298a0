/*
 * Supplies the shared handler base with an HttpConnection built on the context's Netty channel,
 * keeping the session listener.
 */
package unnamed;

import org.jboss.netty.channel.ChannelHandlerContext;

public final class HttpChannelHandler extends ChannelHandlerBase {

    public HttpChannelHandler(SessionListener listener) {
        super(listener);
    }

    @Override
    protected final Connection createConnection(ChannelHandlerContext context) {
        // The connection wraps the channel itself, not the handler context.
        return new HttpConnection(context.getChannel());
    }
}
