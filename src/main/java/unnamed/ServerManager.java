package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.topcmm.jchat.ChatServer;

/**
 * Asks the live-help servers for their settings. Each request runs on a worker thread: it connects
 * to the server over the XML socket protocol (XML text ended by a NUL byte), sends the info element
 * telling which group asks, reads one answer and hands it to the task, then runs the task. When the
 * server cannot be reached or gives no answer, the task runs without a response.
 */
public final class ServerManager {
	private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("LiveHelpConnector"));

	public final void query(final String host, final int port, final XmlElement info, final AbstractChatTask task) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					task.setResponse(request(host, port, info));
				} catch (Exception e) {
					LogExecutor.getInstance().execute(new DelayedCall(new LogSource(ConnectorLog.logger), "Connect to live help server " + host + ":" + port + " failed: " + e, 1));
				}
				task.doExecute();
			}
		});
	}

	/** Sends the element and returns the parsed answer (null when it is not XML). */
	private static XmlElement request(String host, int port, XmlElement info) throws IOException {
		Socket socket = new Socket();
		try {
			int timeout = ChatServer.connectTimeout * 1000;
			socket.connect(new InetSocketAddress(host, port), timeout);
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			out.write(info.toString().getBytes("UTF-8"));
			out.write(0);
			out.flush();
			InputStream in = new BufferedInputStream(socket.getInputStream());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) > 0) {
				answer.write(b);
			}
			if (b < 0) {
				throw new IOException("connection closed before the answer ended");
			}
			return Codec.getInstance().getParser().parse(answer.toByteArray());
		} finally {
			socket.close();
		}
	}
}
