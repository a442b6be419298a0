/*
 * Answers a social API request after the asynchronous call finishes by echoing the request with
 * the HTTP status and the non-empty body attached, and sends it to the user with r set to 0 or 1.
 */
package unnamed;

import org.scribe.async.Response;

public final class SocialApiCallback extends SocialApiTask implements SocialRequestCallback {
	private final XmlElement request;

	public SocialApiCallback(XmlElement request, ChatUser user, SocialContact contact) {
		super(user, contact);

		this.request = request;
	}

	public final XmlElement getRequest() {
		return request;
	}

	@Override
	public final void execute(Response response, Exception error) {
		XmlElement answer = request.clone();
		int code = 0;

		try {
			// Rethrowing sends a transport error through the same catch, so it is logged and
			// answered with r="1".
			if (error != null)
				throw error;

			if (response != null) {
				XmlElement statusElement = new XmlElement("status");
				statusElement.setText(String.valueOf(response.getCode()));
				answer.addChild(statusElement);

				if (response.getBody() != null && response.getBody().length() > 0) {
					XmlElement bodyElement = new XmlElement("body");
					bodyElement.setText(response.getBody());
					answer.addChild(bodyElement);
				}
			}

			// This check runs after the status and body are attached, so a reply with status 404
			// still carries both but has r="1".
			if (response != null && response.getCode() != 200)
				throw new Exception(SocialConnectHelper.describeResponse(response));
		}
		catch (Exception e) {
			code = 1;
			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					getContact().getName() + " social api callback error: " + e + " -- " + getUser().getGroup().getGroupId(),
					2
				)
			);
		}

		// With neither a response nor an error, the reply has no children and r="0".
		answer.setAttribute("r", String.valueOf(code));
		getUser().send(answer);
	}
}
