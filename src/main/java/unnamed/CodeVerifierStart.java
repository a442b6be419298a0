/*
 * A verifier handler keyed by "code" that handles an auth step by sending a user-info request
 * through the contact's provider.
 */
package unnamed;

public final class CodeVerifierStart extends VerifierHandler
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final String getVerifierKey()
	{
		return "code";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void processAuth(final HttpChannel channel, final int requestCode, final ChatUser session, final SocialContact contact)
	{
		contact.getProvider().send(new UserInfoRequest(channel, requestCode, session, contact));
	}
}
