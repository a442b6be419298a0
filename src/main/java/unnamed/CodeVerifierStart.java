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
	public final void processAuth(final HttpChannel mutex, final int actionKey, final ChatUser user, final SocialContact callback)
	{
		// The task is queued on the callback's room instead of running on this thread.
		callback.getProvider().send(new UserInfoRequest(mutex, actionKey, user, callback));
	}
}
