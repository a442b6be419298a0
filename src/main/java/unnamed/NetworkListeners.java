package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.util.ExceptionMonitor;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;

import com.topcmm.jchat.ChatServer;

/**
 * Opens the server's two listeners on all addresses: the XML socket (MINA; messages are XML ended
 * by a NUL byte) and HTTP (Netty). Requests on both run on worker pools, in order for each
 * connection. A socket connection that sends nothing for ChatServer.pingTimeout seconds is closed.
 * HTTP requests and WebSocket frames go through HttpChatHandler to the HTTP handler chain
 * (HttpRequestChain: the paths of HandlerRegistry).
 */
public final class NetworkListeners {
	/** Largest HTTP request body, in bytes. */
	private static final int MAX_HTTP_CONTENT = 1024 * 1024;
	private static final int WORKER_THREADS = 16;

	private NetworkListeners() {
	}

	public static void start(int socketPort, int httpPort) throws IOException {
		ExceptionMonitor.setInstance(new ExceptionLogger());

		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
		acceptor.getFilterChain().addLast("executor", new ExecutorFilter(WORKER_THREADS));
		acceptor.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, ChatServer.pingTimeout);
		acceptor.setHandler(new DefaultRequestHandler(new SocketListener()));
		acceptor.bind(new InetSocketAddress(socketPort));

		ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		OrderedMemoryAwareThreadPoolExecutor executor = new OrderedMemoryAwareThreadPoolExecutor(WORKER_THREADS, 0, 0);
		HttpChatHandler http = new HttpChatHandler();
		http.setDelegate(new HttpRequestChain());
		bootstrap.setPipelineFactory(new HttpPipelineFactory(executor,
				new HttpChannelHandler(http.asListener()), MAX_HTTP_CONTENT));
		bootstrap.setOption("reuseAddress", true);
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.bind(new InetSocketAddress(httpPort));
	}
}
