package unnamed;

import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * Base for API handlers, with the group's authenticator check and its optional API password.
 */
public abstract class ApiRequestValidator extends ApiHandlerBase
{

	/**
	 * Checks whether the group's API authenticator allows the channel.
	 */
	protected boolean isAuthorized(HttpChannel channel, ChatGroup group)
	{
		return group.getPushApi().getAllowList().contains(channel.getRemoteAddress().getHostAddress());
	}

	/**
	 * Validate the api password. If no password is defined, then no password is required.
	 */
	protected boolean checkApiPassword(QueryStringDecoder queryStringDecoder, ChatGroup group)
	{
		boolean isPwdCorrect = true;
		// An empty configured password turns the check off. The given "apipwd" is trimmed and
		// compared case-sensitively.
		if (group.getPushApi().getPassword().length() > 0)
		{
			isPwdCorrect = false;
			String apipwd = "";
			try
			{
				if (queryStringDecoder.getParameters().get("apipwd") != null) apipwd = queryStringDecoder.getParameters().get("apipwd").get(0).toString().trim();
				if (group.getPushApi().getPassword().equals(apipwd)) isPwdCorrect = true;
			}
			catch (Exception e)
			{
				// Any failure while reading the parameter counts as a wrong password.
				isPwdCorrect = false;
			}
		}
		return isPwdCorrect;
	}
}
