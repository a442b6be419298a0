package unnamed;

/**
 * Runs the action in a worker.
 * 
 */
public abstract class OAuth2SignInStart extends AbstractAction
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void execute(final HttpChannel mutex, final int actionKey, final ChatUser user, final SocialContact callback)
	{
		OAuthRequestTokenCallback worker =
			new OAuthRequestTokenCallback(
				mutex,
				actionKey,
				user,
				callback
			);

			// Each call builds a new worker; both execute arguments are null.
			worker.execute(null, null);
	}
}
