package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.jboss.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import org.jboss.netty.handler.codec.http.multipart.FileUpload;
import org.jboss.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import org.jboss.netty.handler.codec.http.multipart.InterfaceHttpData;

/**
 * Base of the HTTP upload handlers: takes the files of a multipart/form-data POST (at most
 * fileCount a request) and stores each where resolveUploadPath says, below baseDir. The group
 * must take uploads of the handler's kind (isUploadEnabled) and each file must pass isAllowed,
 * else the answer is 403 Forbidden and nothing is stored (a request naming no group is for the
 * default group); one that is no upload, or names a group outside baseDir, is 400 Bad Request.
 * The answer lists the files stored:
 * {@code <upload><file name="the name given" id="the name stored"/></upload>}.
 */
public abstract class UploadHandler extends ApiHandler {
	private static final Logger log = Logger.getLogger(UploadHandler.class);

	/** The folder the uploads are stored below. */
	protected final String baseDir;
	/** The most files one request may carry. */
	protected final int fileCount;

	protected UploadHandler(String baseDir, int fileCount) {
		super(baseDir);
		this.baseDir = baseDir;
		this.fileCount = fileCount;
	}

	@Override
	public final void handle(Connection connection, Object message) {
		HttpChannel channel = (HttpChannel) connection;
		HttpRequest request = (HttpRequest) message;
		QueryStringDecoder decoder = ResourceWriter.decoderFor(request);
		HttpResponseStatus status = HttpResponseStatus.OK;
		XmlElement answer = new XmlElement("upload");
		HttpPostRequestDecoder body = null;
		try {
			body = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request);
			List<UploadedFile> files = new ArrayList<UploadedFile>();
			for (InterfaceHttpData data : body.getBodyHttpDatas()) {
				if (data instanceof FileUpload) {
					FileUpload upload = (FileUpload) data;
					files.add(new UploadedFile(upload.getFilename(), upload.get()));
				}
			}
			if (files.isEmpty() || files.size() > fileCount) {
				status = HttpResponseStatus.BAD_REQUEST;
			} else if (!isUploadEnabled(decoder)) {
				status = HttpResponseStatus.FORBIDDEN;
			} else {
				for (UploadedFile file : files) {
					if (!isAllowed(decoder, file)) {
						status = HttpResponseStatus.FORBIDDEN;
					}
				}
			}
			if (status == HttpResponseStatus.OK) {
				for (UploadedFile file : files) {
					store(resolveUploadPath(decoder, file), file.getContent());
					XmlElement stored = new XmlElement("file");
					stored.setAttribute("name", file.getFileName());
					stored.setAttribute("id", file.getId());
					answer.addChild(stored);
				}
			}
		} catch (IOException e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "upload error -- " + connection + " -- " + e, 2));
			status = HttpResponseStatus.INTERNAL_SERVER_ERROR;
		} catch (Exception e) {
			status = HttpResponseStatus.BAD_REQUEST;
		} finally {
			if (body != null) {
				body.cleanFiles();
			}
		}
		HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, status);
		if (status == HttpResponseStatus.OK) {
			ResourceWriter.setContentType(response, "upload.xml");
			response.setContent(ChannelBuffers.copiedBuffer(answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		}
		channel.write(response, true);
	}

	private static void store(String path, byte[] content) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}

	/** Creates the folder when it is missing. */
	protected static void ensureDirectory(String path) {
		new File(path).mkdirs();
	}

	/** The path to store the file at; its folders are made. */
	protected abstract String resolveUploadPath(QueryStringDecoder decoder, Upload upload);

	/** Whether the group takes the file. */
	protected abstract boolean isAllowed(QueryStringDecoder decoder, Upload upload);

	/** Whether the group takes uploads of this kind over HTTP at all. */
	protected abstract boolean isUploadEnabled(QueryStringDecoder decoder);
}
