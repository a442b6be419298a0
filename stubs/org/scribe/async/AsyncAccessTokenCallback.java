package org.scribe.async;

import org.scribe.model.Token;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * a small working replacement over stock Scribe 1.3.7, with only the members the program calls.
 *
 * <p>Receives the outcome of {@link OAuthService#getAccessToken(Token, org.scribe.model.Verifier,
 * AsyncAccessTokenCallback)}: the access token and the provider's answer (status 200, the token
 * response as body), or a null token and response with the exception that ended the exchange.</p>
 */
public abstract class AsyncAccessTokenCallback {
	protected abstract void execute(Token token, Response response, Exception exception);
}
