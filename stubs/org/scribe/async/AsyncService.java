package org.scribe.async;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.utils.OAuthEncoder;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * the service {@link ServiceBuilder} builds. Every step is the stock service's; the access token is
 * fetched on a worker thread, and the state set on the builder goes with the authorization URL.
 */
final class AsyncService implements OAuthService {
	private final org.scribe.oauth.OAuthService service;
	private final String state;

	AsyncService(org.scribe.oauth.OAuthService service, String state) {
		this.service = service;
		this.state = state;
	}

	public void getAccessToken(final Token requestToken, final Verifier verifier, final AsyncAccessTokenCallback callback) {
		Workers.POOL.execute(new Runnable() {
			public void run() {
				Token token;
				try {
					token = service.getAccessToken(requestToken, verifier);
				} catch (Exception e) {
					callback.execute(null, null, e);
					return;
				}
				callback.execute(token, new Response(200, token.getRawResponse()), null);
			}
		});
	}

	public Token getRequestToken() {
		return service.getRequestToken();
	}

	public Token getAccessToken(Token requestToken, Verifier verifier) {
		return service.getAccessToken(requestToken, verifier);
	}

	public void signRequest(Token accessToken, OAuthRequest request) {
		service.signRequest(accessToken, request);
	}

	public String getVersion() {
		return service.getVersion();
	}

	public String getAuthorizationUrl(Token requestToken) {
		String url = service.getAuthorizationUrl(requestToken);
		if (state != null && state.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + "state=" + OAuthEncoder.encode(state);
		}
		return url;
	}
}
