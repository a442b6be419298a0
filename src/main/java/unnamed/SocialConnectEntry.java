package unnamed;

/**
 * One social network of a group's social-connect settings: its name, on/off, the application key
 * and secret, the mode and the account to follow.
 */
public final class SocialConnectEntry extends GateFlag {
	private String name = "";
	private String apiKey = "";
	private String apiSecret = "";
	private int mode = 0;
	private String follow = "";

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getApiKey() {
		return apiKey;
	}

	public final void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public final String getApiSecret() {
		return apiSecret;
	}

	public final void setApiSecret(String apiSecret) {
		this.apiSecret = apiSecret;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final String getFollow() {
		return follow;
	}

	public final void setFollow(String follow) {
		this.follow = follow;
	}

	/** The provider's name (getName: the OAuth code names the entry by its provider). */
	public final String getProviderName() {
		return name;
	}

	/** Whether the application key and secret are set, so a sign-in can start. */
	public final boolean isConfigured() {
		return apiKey.length() > 0 && apiSecret.length() > 0;
	}
}
