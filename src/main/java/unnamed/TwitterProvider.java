package unnamed;

import org.scribe.async.OAuthRequest;
import org.scribe.async.Response;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;

/**
 * Twitter API requests.
 *
 */
public final class TwitterProvider extends OAuthRequestSender
{
	/**
	 * Singleton instance
	 */
	private final static TwitterProvider INSTANCE = new TwitterProvider();

	/**
	 * Singleton instance
	 * @return the instance
	 */
	public static TwitterProvider getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Disabled constructor for singleton
	 */
	private TwitterProvider()
	{
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final String getUrl()
	{
		// Account credential check endpoint returned to the base class.
		return SocialProviders.url("https://api.twitter.com/1.1/account/verify_credentials.json");
	}

	
	/**
	 * Posts a status update.
	 *
	 * @param status		The status text.
	 * @param res			not used
	 * @param resid			not used
	 * @param action		not used
	 * @param args			not used
	 * @param extra			not used
	 * @param callback		continue processing
	 */
	@Override
	public final void updateStatus(final String status,
									final String res,
									final String resid,
									final String action,
									final String args,
									final String extra,
									final SocialRequestCallback callback)
	{
		try
		{		
			// This override posts the status text to statuses/update rather than reading a
			// profile.
			String apiURL = SocialProviders.url("https://api.twitter.com/1.1/statuses/update.json");
			OAuthRequest oAuthRequest = new OAuthRequest(Verb.POST, apiURL);
			
			// The status goes in the query string, not in the request body.
			oAuthRequest.addQuerystringParameter("status", status);
			
			signAndSend(callback.getContact(), oAuthRequest, callback);
		}
		catch (final Exception e)
		{
			// On any failure the callback still runs, with an empty Response and null, so
			// processing continues.
			callback.execute(new Response(), null);
		}
		
		return;
	}

	
	/**
	 * Sends a direct message.
	 *
	 * @param userId		recipient's id, used if not empty
	 * @param screenName	recipient's screen name, used if not empty
	 * @param text			the message
	 * @param res			not used
	 * @param resid			not used
	 * @param action		not used
	 * @param args			not used
	 * @param extra			not used
	 * @param callback		continue processing
	 */
	@Override
	public final void sendDirectMessage(final String userId,
								final String screenName,
								final String text,
								final String res,
								final String resid,
								final String action,
								final String args,
								final String extra,
								final SocialRequestCallback callback)
	{
		try
		{		
			String apiURL = SocialProviders.url("https://api.twitter.com/1.1/direct_messages/new.json");
			OAuthRequest oAuthRequest = new OAuthRequest(Verb.POST, apiURL);
			
			// userId and screenName must not be null; an empty one is left out, and both are sent
			// when both are filled. A null throws and ends in the empty-Response path.
			if (userId.length() > 0)
			{
				oAuthRequest.addQuerystringParameter("user_id", userId);
			}
			
			if (screenName.length() > 0)
			{
				oAuthRequest.addQuerystringParameter("screen_name", screenName);
			}
			
			oAuthRequest.addQuerystringParameter("text", text);

			signAndSend(callback.getContact(), oAuthRequest, callback);
		}
		catch (final Exception e)
		{
			callback.execute(new Response(), null);
		}
	}

	/**
	 * Fetches follower ids.
	 *
	 * @param cursor		the page cursor
	 * @param callback		continue processing
	 */
	@Override
	public final void fetchFollowerIds(final String cursor,
									final SocialRequestCallback callback)
	{
		try
		{	
			String apiURL = SocialProviders.url("https://api.twitter.com/1.1/followers/ids.json");
			OAuthRequest oAuthRequest = new OAuthRequest(Verb.GET, apiURL);
			
			// The cursor is passed through unchanged, so the caller supplies the page value.
			oAuthRequest.addQuerystringParameter("cursor", cursor);

			signAndSend(callback.getContact(), oAuthRequest, callback);
		}
		catch (final Exception e)
		{
			callback.execute(new Response(), null);
		}
	}

	
	/**
	 * Looks up users.
	 *
	 * @param userId		user's id, used if not empty
	 * @param screenName	user's screen name, used if not empty
	 * @param callback		continue processing
	 */
	@Override
	public final void fetchUsers(final String userId,
									final String screenName,
									final SocialRequestCallback callback)
	{
		try
		{
			String apiURL = SocialProviders.url("https://api.twitter.com/1.1/users/lookup.json");
			OAuthRequest oAuthRequest = new OAuthRequest(Verb.GET, apiURL);
			
			if (userId.length() > 0)
			{
				oAuthRequest.addQuerystringParameter("user_id", userId);
			}
			
			if (screenName.length() > 0)
			{
				oAuthRequest.addQuerystringParameter("screen_name", screenName);
			}
			
			signAndSend(callback.getContact(), oAuthRequest, callback);
		}
		catch (final Exception e)
		{
			callback.execute(new Response(), null);
		}
	}

	
	/**
	 * Follows a user.
	 *
	 * @param userId		user's id, used if not empty
	 * @param screenName	user's screen name, used if not empty
	 * @param callback		continue processing
	 */
	@Override
	public final void followUser(final String userId, 
									final String screenName,
									final SocialRequestCallback callback)
	{
		try
		{
			String apiURL = SocialProviders.url("https://api.twitter.com/1.1/friendships/create.json");
			OAuthRequest oAuthRequest = new OAuthRequest(Verb.POST, apiURL);
			
			if (userId.length() > 0)
			{
				oAuthRequest.addQuerystringParameter("user_id", userId);
			}
			
			if (screenName.length() > 0)
			{
				oAuthRequest.addQuerystringParameter("screen_name", screenName);
			}
			
			signAndSend(callback.getContact(), oAuthRequest, callback);
		}
		catch (final Exception e)
		{
			callback.execute(new Response(), null);
		}
	}

	/**
	 * Fetches rate limit status, optionally for the resources given in "res".
	 *
	 * @param callback		continue processing
	 */
	@Override
	public final void fetchRateLimitStatus(final SocialRequestCallback callback)
	{
		try
		{
			// The cast requires a SocialApiCallback; any other type throws and ends in the
			// empty-Response path.
			final XmlElement request = ((SocialApiCallback) callback).getRequest();

			String apiURL = SocialProviders.url("https://api.twitter.com/1.1/application/rate_limit_status.json");					
			// The "res" text is appended to the URL encoded, as one query value.
			if (( (request.getChild("res") != null) && (!request.getChild("res").getText().isEmpty()) ))
			{
				final String res = request.getChild("res").getText();
				apiURL = SocialProviders.url("https://api.twitter.com/1.1/application/rate_limit_status.json?resources=" + OAuthEncoder.encode(res));
			}
			
			OAuthRequest oAuthRequest = new OAuthRequest(Verb.GET, apiURL);
			signAndSend(callback.getContact(), oAuthRequest, callback);

		}
		catch (final Exception e)
		{
			callback.execute(new Response(), null);
		}
	}
}
