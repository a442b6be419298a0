package unnamed;

import com.topcmm.jchat.ChatServer;

/**
 * The server's premium account with the vendor: whether the server is premium, and until when
 * (ChatServer.premiumUntil). Nothing in the server makes it premium: an unlicensed server never
 * is, so what only a premium server does stays off.
 */
public final class AccountManager {
	private static final long DAY = 86400000L;

	private final PremiumAccount account = new PremiumAccount();

	public final PremiumAccount getAccount() {
		return account;
	}

	/** Takes the premium state afresh: premium only while its time has not run out. */
	public final void refresh() {
		if (ChatServer.premiumUntil <= System.currentTimeMillis()) {
			account.setPremium(false);
		}
	}

	/** The premium state: premium while set so and its time has not run out. */
	public static final class PremiumAccount {
		private volatile boolean premium = false;

		public final boolean isPremium() {
			return premium && ChatServer.premiumUntil > System.currentTimeMillis();
		}

		public final void setPremium(boolean premium) {
			this.premium = premium;
		}

		/** The premium time ends days from now (a negative number: it ended that long ago). */
		public final void updateExpiry(int days) {
			ChatServer.premiumUntil = System.currentTimeMillis() + days * DAY;
		}
	}
}
