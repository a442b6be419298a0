package unnamed;

/**
 * The exchange rate of the virtual-currency settings.
 */
public final class ExchangeRate {
	private long rate = 0L;

	public final long getRate() {
		return rate;
	}

	public final void setRate(long rate) {
		this.rate = rate;
	}
}
