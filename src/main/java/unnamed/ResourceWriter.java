package unnamed;

import java.net.URLConnection;
import java.util.List;

import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * What the HTTP handlers read from a request (its path, its query) and write on a response (the
 * type and name of the file it carries).
 */
public final class ResourceWriter {
	private ResourceWriter() {
	}

	/** The path of a request URI without query and leading slashes, as HandlerRegistry keys it. */
	public static String normalizePath(String uri) {
		String path = new QueryStringDecoder(uri).getPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	/** The decoder of the request URI's query. */
	public static QueryStringDecoder decoderFor(HttpRequest request) {
		return new QueryStringDecoder(request.getUri());
	}

	/** The first value of the query parameter, trimmed; the fallback when it is absent. */
	public static String getParameter(QueryStringDecoder decoder, String name, String fallback) {
		List<String> values = decoder.getParameters().get(name);
		return values == null || values.isEmpty() ? fallback : values.get(0).trim();
	}

	/** Names the file the response carries and sets its content type from the name's extension. */
	public static void setContentType(HttpResponse response, String fileName) {
		String name = fileName.toLowerCase();
		String type;
		if (name.endsWith(".xml")) {
			type = "text/xml";
		} else if (name.endsWith(".js")) {
			type = "application/javascript; charset=UTF-8";
		} else {
			type = URLConnection.guessContentTypeFromName(name);
			if (type == null) {
				type = "application/octet-stream";
			}
		}
		response.headers().set(HttpHeaders.Names.CONTENT_TYPE, type);
		String shortName = fileName.substring(fileName.lastIndexOf('/') + 1).replace("\"", "");
		response.headers().set("Content-Disposition", "inline; filename=\"" + shortName + "\"");
	}
}
