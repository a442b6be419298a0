package unnamed;

import org.json.JSONObject;
import org.scribe.model.Response;

public final class UserInfoRequest extends OAuthRequest2 {
	public UserInfoRequest(HttpChannel httpChannel, int timeoutSecond,
			ChatUser channel, Callback callback) {
		super(httpChannel, timeoutSecond, channel, callback);
	}

	@Override
	protected final void parseResponse(Response resp) {
		getResult().setRawBody(resp.getBody());

		JSONObject body = new JSONObject(resp.getBody());
		getResult().setId(body.optString("id"));
		getResult().setName(body.optString("name"));
	}
}
