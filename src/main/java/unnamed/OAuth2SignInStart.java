/*
 * Starts a sign-in action by building an OAuthRequestTokenCallback from the channel, request code,
 * session and contact, then executing it with null arguments.
 */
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
	protected final void execute(final HttpChannel channel, final int requestCode, final ChatUser session, final SocialContact contact)
	{
		OAuthRequestTokenCallback worker =
			new OAuthRequestTokenCallback(
				channel,
				requestCode,
				session,
				contact
			);

			worker.execute(null, null);
	}
}
