/*
 * Builds the Netty pipeline for each new HTTP channel. Requests are decoded and chunked bodies are
 * merged into whole messages up to maxContentLength. Responses are encoded and chunked writes are
 * supported. The optional executor and the idle handler then run before the shared application
 * handler.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;

public final class HttpPipelineFactory implements ChannelPipelineFactory {
	private final ExecutorService executor;
	private final ChannelUpstreamHandler handler;
	private final int maxContentLength;
	private final ChannelHandler idleStateHandler;

	public HttpPipelineFactory(final ExecutorService executor, final ChannelUpstreamHandler handler, final int maxLength) {
		this.executor = executor;
		this.handler = handler;
		this.maxContentLength = maxLength;
		// One idle handler and its timer thread serve every pipeline. A channel is read-idle after
		// 90 s and write-idle after 60 s, and 0 turns off the combined idle check.
		idleStateHandler = new IdleStateHandler(new HashedWheelTimer(new TimerThreadFactory()), 90, 60, 0);
	}

	public final ChannelPipeline getPipeline() {
		final ChannelPipeline pipeline = Channels.pipeline();

		pipeline.addLast("decoder", new HttpRequestDecoder());
		// This must follow the decoder because it merges the decoder's chunks. A body over
		// maxContentLength is rejected.
		pipeline.addLast("aggregator", new HttpChunkAggregator(maxContentLength));
		pipeline.addLast("encoder", new HttpResponseEncoder());
		pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

		if (executor != null) {
			// Placed before the handler so that handler code runs on executor threads rather than
			// I/O threads.
			pipeline.addLast("executor", new ExecutionHandler(executor));
		}

		if (idleStateHandler != null) {
			pipeline.addLast("idlehandler", idleStateHandler);
		}
		pipeline.addLast("handler", handler);
		return pipeline;
	}
}
