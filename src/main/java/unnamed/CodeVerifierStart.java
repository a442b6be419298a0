package unnamed;

public final class CodeVerifierStart extends AbstractSocialStart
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
	public final void execute(final ActionLock mutex, final int actionKey, final User user, final ActionCallback callback)
	{
		// The task is queued on the callback's room instead of running on this thread.
		callback.getRoom().enqueue(new SocialObjectTask(mutex, actionKey, user, callback));
	}
}
