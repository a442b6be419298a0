package org.scribe.async;

import org.scribe.model.Token;
import org.scribe.model.Verifier;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * a small working replacement over stock Scribe 1.3.7, with only the members the program calls.
 *
 * <p>A stock OAuth service (as {@link ServiceBuilder#build()} makes it) that can also trade the
 * request token and verifier for the access token asynchronously.</p>
 */
public interface OAuthService extends org.scribe.oauth.OAuthService {
	void getAccessToken(Token requestToken, Verifier verifier, AsyncAccessTokenCallback callback);
}
