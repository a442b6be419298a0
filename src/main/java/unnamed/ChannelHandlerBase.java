package unnamed;

import org.jboss.netty.channel.ChannelHandler.Sharable;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * The Netty handler of the HTTP listener: makes one connection per channel (createConnection) and
 * passes the channel's events to a SessionListener: open, each message, errors, idle and close.
 * One instance serves every pipeline; the connection is kept as the context's attachment.
 */
@Sharable
public abstract class ChannelHandlerBase extends IdleStateAwareChannelUpstreamHandler {
	private final SessionListener listener;

	protected ChannelHandlerBase(SessionListener listener) {
		this.listener = listener;
	}

	/** Makes the connection of a newly opened channel. */
	protected abstract Connection createConnection(ChannelHandlerContext context);

	private Connection connectionOf(ChannelHandlerContext context) {
		synchronized (context) {
			Connection connection = (Connection) context.getAttachment();
			if (connection == null) {
				connection = createConnection(context);
				context.setAttachment(connection);
			}
			return connection;
		}
	}

	@Override
	public void channelOpen(ChannelHandlerContext context, ChannelStateEvent event) {
		listener.onOpen(connectionOf(context));
	}

	@Override
	public void messageReceived(ChannelHandlerContext context, MessageEvent event) {
		listener.handle(connectionOf(context), event.getMessage());
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext context, ExceptionEvent event) {
		listener.onError(connectionOf(context), event.getCause());
	}

	@Override
	public void channelIdle(ChannelHandlerContext context, IdleStateEvent event) {
		listener.onIdle(connectionOf(context));
	}

	@Override
	public void channelClosed(ChannelHandlerContext context, ChannelStateEvent event) {
		listener.onClose(connectionOf(context));
	}
}
