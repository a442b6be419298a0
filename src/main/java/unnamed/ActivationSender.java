package unnamed;

/**
 * Base of the friend-invitation senders (NotificationSender): the group's invitation settings
 * (context), the IM connector the invitation goes through (handler) and the callback told how the
 * invitation ended. sendDeactivate() reports that it went out (code 0: the callback marks the
 * invitation accepted); sendActivate() that it failed (code 1: the callback removes it, so it can
 * be made again).
 */
public abstract class ActivationSender {
	protected final ImChatSettings context;
	protected final ChatConnector handler;
	protected final InvitationCallback callback;

	public ActivationSender(ImChatSettings context, ChatConnector handler, InvitationCallback callback) {
		this.context = context;
		this.handler = handler;
		this.callback = callback;
	}

	public final void sendDeactivate() {
		report(0);
	}

	public final void sendActivate() {
		report(1);
	}

	private void report(int code) {
		CupResult result = new CupResult();
		result.setCode(code);
		callback.onComplete(result, null);
	}
}
