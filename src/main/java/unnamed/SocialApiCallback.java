package unnamed;

import org.scribe.async.Response;

public final class SocialApiCallback extends SocialApiTask implements TwitterCallback {
	private final XmlElement request;

	public SocialApiCallback(XmlElement request, ChatUser fromUser, Callback toUser) {
		super(fromUser, toUser);

		this.request = request;
	}

	public final XmlElement getRequest() {
		return request;
	}

	@Override
	public final void execute(Response response, Exception error) {
		XmlElement callback = request.clone();
		int code = 0;

		try {
			if (error != null)
				throw error;

			// Status and body are added before the status check, so a non-200 reply still carries
			// them. An empty body is left out.
			if (response != null) {
				XmlElement statusElement = new XmlElement("status");
				statusElement.setText(String.valueOf(response.getCode()));
				callback.addChild(statusElement);

				if (response.getBody() != null && response.getBody().length() > 0) {
					XmlElement bodyElement = new XmlElement("body");
					bodyElement.setText(response.getBody());
					callback.addChild(bodyElement);
				}
			}

			if (response != null && response.getCode() != 200)
				throw new Exception(SocialConnectHelper.describeResponse(response));
		}
		catch (Exception e) {
			code = 1;
			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					getCallback().getName() + " social api callback error: " + e + " -- " + getUser().getGroup().getGroupId(),
					2
				)
			);
		}

		callback.setAttribute("r", String.valueOf(code));
		getUser().send(callback);
	}
}
