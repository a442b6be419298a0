package unnamed;

/**
 * give the information for counter model.
 */
public final class CounterStats {
	/** counter count */
	private int count = 0;
	/** counter total */
	private int total = 0;
	/** counter stats */
	private DisplaySettings stats = new DisplaySettings();
	/** default constructor */
	public CounterStats( ) {}
	/**
	 * return counter count
	 * @return counter count
	 */
	public final int getCount( ) {
		return count;
	}
	/**
	 * set counter count
	 * @param value count
	 */
	public final void setCount( final int value ) {
		count = value;
	}
	/**
	 * return stats settings
	 * @return stats settings
	 */
	public final DisplaySettings getStats( ) {
		return stats;
	}
	/**
	 * return counter total
	 * @return total
	 */
	public final int getTotal( ) {
		return total;
	}
	/**
	 * set counter total
	 * @param v total
	 */
	public final void setTotal( final int v ) {
		total = v;
	}
}
