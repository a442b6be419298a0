package org.scribe.async;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * a small working replacement over stock Scribe 1.3.7, with only the members the program calls.
 *
 * <p>A provider's answer to a request sent asynchronously: its HTTP status code and body.
 * {@code new Response()} is the empty answer (code 0, no body) that callers hand on when a request
 * could not be sent.</p>
 */
public class Response {
	private final int code;
	private final String body;

	public Response() {
		this(0, null);
	}

	public Response(int code, String body) {
		this.code = code;
		this.body = body;
	}

	public int getCode() {
		return code;
	}

	/** The body, or null for the empty answer. */
	public String getBody() {
		return body;
	}
}
