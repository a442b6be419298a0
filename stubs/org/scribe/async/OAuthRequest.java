package org.scribe.async;

import org.scribe.model.Verb;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * a small working replacement over stock Scribe 1.3.7, with only the members the program calls.
 *
 * <p>A stock OAuth request that can also be sent asynchronously: {@link #send(AsyncRequestCallback)}
 * sends it with stock Scribe on a worker thread and hands the answer to the callback.</p>
 */
public class OAuthRequest extends org.scribe.model.OAuthRequest {
	public OAuthRequest(Verb verb, String url) {
		super(verb, url);
	}

	public void send(final AsyncRequestCallback callback) {
		Workers.POOL.execute(new Runnable() {
			public void run() {
				Response response;
				try {
					org.scribe.model.Response answer = OAuthRequest.super.send();
					response = new Response(answer.getCode(), answer.getBody());
				} catch (Exception e) {
					callback.execute(null, e);
					return;
				}
				callback.execute(response, null);
			}
		});
	}
}
