package org.scribe.async;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * a small working replacement over stock Scribe 1.3.7, with only the members the program calls.
 *
 * <p>Receives the answer to a request sent with {@link OAuthRequest#send(AsyncRequestCallback)}:
 * the response, or the exception that kept it from being sent (then the response is null).</p>
 */
public interface AsyncRequestCallback {
	void execute(Response response, Exception exception);
}
