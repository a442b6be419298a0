package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Object representation of "Throttle Control" properties.
 *
 */
public final class ThrottleControl
{

	/** Start of current time window */
	private AtomicLong windowStart = new AtomicLong(0L);

	/** Count of requests in current time window */
	private AtomicInteger requestCount = new AtomicInteger(0);

	/** Group with the parameters */
	private ChatGroup group;

	/**
	 * Constructor.
	 *
	 * @param group	group with "Throttle Control" parameters.
	 */
	public ThrottleControl(final ChatGroup group)
	{
		this.group = group;
	}

	/** Checks the connection against the white list */
	public final boolean isPermitted(final Connection connection)
	{
		return this.group.getThrottleConfig().getWhiteList().accepts(connection);
	}

	/** Check if number of requests per minute is over the limit */
	public final boolean isOverLimit()
	{
		boolean result = false;

		// A limit of 0 or less turns throttling off, and the method always returns false.
		if (group.getThrottleConfig().getMaxRequestsPerMinute() > 0) // throttle control is on
		{
			final long current = System.currentTimeMillis();
			if (windowStart.get() == 0)
				setWindowStart(current);

			// Fixed one-minute window. With a limit of 100, the 101st call within 60000 ms returns
			// true. The first call after the window resets the count to 1 and returns false.
			if (current - windowStart.get() < 60 * 1000) // in minute
			{
				if (requestCount.incrementAndGet() > group.getThrottleConfig().getMaxRequestsPerMinute())
					result = true;
			}
			else
			{
				setWindowStart(current);
				requestCount.set(1);
			}
		}
		return result;
	}

	/** Setter for current time window */
	private void setWindowStart(final long windowStart)
	{
		this.windowStart.set(windowStart);
	}
}
