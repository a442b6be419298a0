package unnamed;

import org.json.JSONObject;
import org.scribe.async.Response;

public final class UserInfoRequest extends SignInStep {
	public UserInfoRequest(HttpChannel channel, int requestCode,
			ChatUser session, SocialContact contact) {
		super(channel, requestCode, session, contact);
	}

	@Override
	protected final void parseResponse(Response resp) {
		getContact().setResponseBody(resp.getBody());

		JSONObject body = new JSONObject(resp.getBody());
		getContact().setUserId(body.optString("id"));
		getContact().setName(body.optString("name"));
	}
}
