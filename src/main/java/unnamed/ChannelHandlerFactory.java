package unnamed;

import org.jboss.netty.channel.ChannelHandlerContext;

public final class ChannelHandlerFactory extends ChannelHandlerBase {

    public ChannelHandlerFactory(SessionListener listener) {
        super(listener);
    }

    @Override
    protected final Connection createConnection(ChannelHandlerContext context) {
        return new HttpConnection(context.getChannel());
    }
}
