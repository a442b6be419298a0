package unnamed;

import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * Base of the HTTP API handlers that answer for one chat group. Its checks are the group's data
 * API (data-api, query-allow-access-from): the API must be on, the caller's address on its list
 * ("*" for any), and the first apipwd parameter, trimmed, its password when one is set.
 * ApiPasswordAuthenticator checks the server-wide HTTP API settings instead.
 */
public abstract class AbstractRoomHandler extends ApiHandler {

	/** Whether the request gives the group's API password (always, when the group sets none). */
	protected boolean checkApiPassword(QueryStringDecoder decoder, ChatGroup group) {
		String password = group.getQueryApi().getPassword();
		return password.length() == 0 || password.equals(ResourceWriter.getParameter(decoder, "apipwd", ""));
	}

	/** Whether the group's API is on and takes calls from the channel's address. */
	protected boolean checkUserAccess(HttpChannel channel, ChatGroup group) {
		return group.getQueryApi().isEnabled() && group.getQueryApi().accepts(channel);
	}

	/** Answers 403 Forbidden and closes. */
	protected final void sendForbidden(HttpChannel channel, HttpResponse response) {
		response.setStatus(HttpResponseStatus.FORBIDDEN);
		channel.write(response, true);
	}

	/** Answers 404 Not Found and closes. */
	protected final void sendNotFound(HttpChannel channel, HttpResponse response) {
		response.setStatus(HttpResponseStatus.NOT_FOUND);
		channel.write(response, true);
	}
}
