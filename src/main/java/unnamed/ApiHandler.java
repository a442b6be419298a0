package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.DefaultFileRegion;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * A handler of HandlerRegistry that HttpDispatchHandler dispatches to: every HTTP API path is one
 * (WebSocket paths are SocketHandlers). As it stands it serves a file under basePath: the request
 * names it, resolveFilePath gives its path, and the group must allow it (isGroupAllowed) and the
 * name be valid (isFileNameValid), else 403 Forbidden; a missing file is 404 Not Found and a
 * request without the parameters 400 Bad Request. Handlers that answer otherwise override handle.
 */
public abstract class ApiHandler implements CommandHandler, FileRegionOwner {
	private static final Logger log = Logger.getLogger(ApiHandler.class);

	/** The folder the files are served from. */
	protected final String basePath;

	protected ApiHandler() {
		this("");
	}

	protected ApiHandler(String basePath) {
		this.basePath = basePath;
	}

	public void handle(Connection connection, Object message) {
		HttpChannel channel = (HttpChannel) connection;
		QueryStringDecoder decoder = ResourceWriter.decoderFor((HttpRequest) message);
		HttpResponseStatus refusal = null;
		File file = null;
		try {
			if (!isGroupAllowed(decoder) || !isFileNameValid(decoder)) {
				refusal = HttpResponseStatus.FORBIDDEN;
			} else {
				file = new File(resolveFilePath(decoder));
				if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(basePath).getCanonicalPath() + File.separator)) {
					refusal = HttpResponseStatus.NOT_FOUND;
				}
			}
		} catch (RuntimeException e) {
			refusal = HttpResponseStatus.BAD_REQUEST;
		} catch (IOException e) {
			refusal = HttpResponseStatus.NOT_FOUND;
		}
		if (refusal != null) {
			channel.write(new DefaultHttpResponse(HttpVersion.HTTP_1_1, refusal), true);
		} else {
			sendFile(channel, file);
		}
	}

	/** Answers with the file, sent as a FileRegion after the headers. */
	private void sendFile(HttpChannel channel, File file) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
			ResourceWriter.setContentType(response, file.getName());
			HttpHeaders.setContentLength(response, raf.length());
			response.headers().set(HttpHeaders.Names.DATE, HttpDateFormat.getHttpDate());
			response.headers().set(HttpHeaders.Names.LAST_MODIFIED, HttpDateFormat.getDateFormat().format(new Date(file.lastModified())));
			channel.write(response, false);
			DefaultFileRegion region = new DefaultFileRegion(raf.getChannel(), 0, raf.length(), true);
			ChannelFuture future = channel.getChannel().write(region);
			future.addListener(new FileRegionCloser(this, region));
			future.addListener(ChannelFutureListener.CLOSE);
		} catch (IOException e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "send file error -- " + file + " -- " + e, 2));
			channel.close();
		}
	}

	/** The path of the file the request names. */
	protected String resolveFilePath(QueryStringDecoder decoder) {
		return null;
	}

	/** Whether the request's group lets its files be had; none here. */
	protected boolean isGroupAllowed(QueryStringDecoder decoder) {
		return false;
	}

	/** Whether the file name the request gives may be served; none here. */
	protected boolean isFileNameValid(QueryStringDecoder decoder) {
		return false;
	}

	/** A file name is valid when it is a relative path below the group's folder: no "..", no drive, no backslash. */
	protected static boolean checkFileName(String fileName) {
		return fileName.length() > 0 && !fileName.startsWith("/") && fileName.indexOf("..") < 0
				&& fileName.indexOf('\\') < 0 && fileName.indexOf(':') < 0 && fileName.indexOf('\0') < 0;
	}
}
