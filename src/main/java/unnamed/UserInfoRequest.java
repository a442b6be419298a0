package unnamed;

import org.json.JSONObject;
import org.scribe.async.Response;

public final class UserInfoRequest extends OAuthRequest2 {
	public UserInfoRequest(HttpChannel httpChannel, int timeoutSecond,
			ChatUser user, Callback callback) {
		super(httpChannel, timeoutSecond, user, callback);
	}

	@Override
	protected final void parseResponse(Response resp) {
		getCallback().setResponseBody(resp.getBody());

		JSONObject body = new JSONObject(resp.getBody());
		getCallback().setUserId(body.optString("id"));
		getCallback().setName(body.optString("name"));
	}
}
