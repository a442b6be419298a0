/*
 * Sign-in step that keeps the raw response body on the contact and reads id and name from it as
 * JSON. A missing key gives an empty string, and a body that is not a JSON object throws
 * JSONException.
 */
package unnamed;

import org.json.JSONObject;
import org.scribe.async.Response;

public final class UserInfoRequest extends SignInStep {
	public UserInfoRequest(HttpChannel channel, int requestCode,
			ChatUser user, SocialContact contact) {
		super(channel, requestCode, user, contact);
	}

	@Override
	protected final void parseResponse(Response resp) {
		getContact().setResponseBody(resp.getBody());

		JSONObject body = new JSONObject(resp.getBody());
		getContact().setUserId(body.optString("id"));
		getContact().setName(body.optString("name"));
	}
}
