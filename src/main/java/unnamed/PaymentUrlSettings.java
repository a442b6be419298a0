package unnamed;

/**
 * The payment URL of the virtual-currency settings.
 */
public final class PaymentUrlSettings {
	private String url = "";

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
