package org.scribe.async;

import org.scribe.builder.api.Api;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * a small working replacement over stock Scribe 1.3.7, with only the members the program calls.
 *
 * <p>The stock service builder, plus {@link #state(String)} (the OAuth 2 state value sent with the
 * authorization URL and returned by the provider to the callback); {@link #build()} gives a service
 * that can also get the access token asynchronously.</p>
 */
public class ServiceBuilder extends org.scribe.builder.ServiceBuilder {
	private String state;

	@Override
	public ServiceBuilder provider(Class<? extends Api> apiClass) {
		super.provider(apiClass);
		return this;
	}

	@Override
	public ServiceBuilder apiKey(String apiKey) {
		super.apiKey(apiKey);
		return this;
	}

	@Override
	public ServiceBuilder apiSecret(String apiSecret) {
		super.apiSecret(apiSecret);
		return this;
	}

	@Override
	public ServiceBuilder scope(String scope) {
		super.scope(scope);
		return this;
	}

	@Override
	public ServiceBuilder callback(String callback) {
		super.callback(callback);
		return this;
	}

	public ServiceBuilder state(String state) {
		this.state = state;
		return this;
	}

	@Override
	public OAuthService build() {
		return new AsyncService(super.build(), state);
	}
}
