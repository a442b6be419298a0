/*
 * Updates the server account's premium state from a status code in the request. It acts only while
 * the account is premium and the request has a session.
 */
package unnamed;

public final class PremiumExpiryHandler extends BaseRequestHandler {
	/** this singleton instance */
	private final static PremiumExpiryHandler instance = new PremiumExpiryHandler();
	/** private constructor */
	private PremiumExpiryHandler( ) {
	}
	/**
	 * return single handler instance.
	 * @return handler instance
	 */
	public static PremiumExpiryHandler getInstance( ) {
		return instance;
	}
	/**
	 * handle premium status update request
	 */
	@Override
	public final void handle(final Connection connection, final Object object) {
		if (com.topcmm.jchat.ChatServer.getAccountManager().getAccount().isPremium()) {
			XmlElement premiumUpdateRequest = (XmlElement) object;
			ClientSession session = getSessionForRequest(connection, object);
			if (session == null) { return; }
			int responseCode = 0;
			try {
				responseCode = Integer.parseInt(premiumUpdateRequest.getChild("r").getText());
				// A code outside -1 to 2, or text that is not a number, falls back to 1, the
				// refresh path.
				if ((responseCode < -1) || (responseCode > 2)) {
					throw new Exception();
				}
			} catch (Exception e) {
				responseCode = 1;
			}
			// A code of 0 turns premium off. Codes 2 and 1 pass -4 and -1 to updateExpiry, and 1
			// refreshes the account first. A code of -1 moves premiumUntil forward by 86400000 ms,
			// which is one day.
			if (responseCode == 0) {
				com.topcmm.jchat.ChatServer.getAccountManager().getAccount().setPremium(false);
			} else if (responseCode == 2) {
				com.topcmm.jchat.ChatServer.getAccountManager().getAccount().updateExpiry(-4);
			} else if (responseCode == 1) {
				com.topcmm.jchat.ChatServer.getAccountManager().refresh();
				com.topcmm.jchat.ChatServer.getAccountManager().getAccount().updateExpiry(-1);
			} else if (responseCode == -1) {
				com.topcmm.jchat.ChatServer.premiumUntil += 86400000L;
			}
		}
	}
}
