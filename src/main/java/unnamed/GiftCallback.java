package unnamed;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Finishes giving a gift through the HTTP API (AddGiftHandler) to a user who is not online: once the
 * group's user check finds the user (a registered user: code 0 or 1), the amount is added to the
 * gift the user holds (or stored as newly held) and the success body goes back; when it cannot be
 * stored, the duplicate body. An unknown user gets the error body.
 */
public final class GiftCallback implements AuthCallback {
	private final ChatGroup group;
	private final String userName;
	private final String categoryId;
	private final String giftId;
	private final long amount;
	private final HttpChannel channel;
	private final HttpResponse response;

	public GiftCallback(ChatGroup group, String userName, String categoryId, String giftId, long amount, HttpChannel channel, HttpRequest request,
			HttpResponse response) {
		this.group = group;
		this.userName = userName;
		this.categoryId = categoryId;
		this.giftId = giftId;
		this.amount = amount;
		this.channel = channel;
		this.response = response;
	}

	public void onComplete(CupResult result, Exception e) {
		if (result == null || (result.getCode() != 0 && result.getCode() != 1)) {
			ApiHandlerBase.writeResponse(channel, response, ApiHandlerBase.errorBuffer.duplicate());
			return;
		}
		ChatSessionRouter router = group.getSessionRouter();
		if (!router.sendTriple(userName, categoryId, giftId, amount) && !router.clearTriple(userName, categoryId, giftId, amount)) {
			ApiHandlerBase.writeResponse(channel, response, ApiHandlerBase.duplicateBuffer.duplicate());
			return;
		}
		// the user's cached holdings are loaded afresh when next needed
		group.getGiftManager().getCache().remove(userName.toLowerCase());
		ApiHandlerBase.writeResponse(channel, response, ApiHandlerBase.successBuffer.duplicate());
	}
}
