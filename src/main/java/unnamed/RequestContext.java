package unnamed;

import org.apache.http.HttpRequest;

/**
 * One auth-URL request in flight: the request to send, the callback to answer, the caller's token
 * (the auth URL it was built from), the URL requested and the result to fill.
 */
public final class RequestContext {
	private final HttpRequest request;
	private final AuthCallback callback;
	private final String token;
	private final String path;
	private final CupResult result;

	public RequestContext(HttpRequest request, AuthCallback callback, String token, String path, CupResult result) {
		this.request = request;
		this.callback = callback;
		this.token = token;
		this.path = path;
		this.result = result;
	}

	public final HttpRequest getRequest() {
		return request;
	}

	/** The callback the answer goes to. */
	public final AuthCallback getCallback() {
		return callback;
	}

	public final String getToken() {
		return token;
	}

	/** The URL requested. */
	public final String getPath() {
		return path;
	}

	public final CupResult getResult() {
		return result;
	}
}
