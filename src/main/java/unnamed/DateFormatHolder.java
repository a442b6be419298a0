package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A group's time zone, as its offset and its id ("GMT+8", "GMT-3:30"), and the date format the
 * group writes times with in that zone.
 */
public final class DateFormatHolder {
	private final TimeZoneOffset timeZoneOffset;
	private final String timeZoneId;
	private final TimeZone timeZone;

	public DateFormatHolder(TimeZoneOffset timeZoneOffset, String timeZoneId) {
		this.timeZoneOffset = timeZoneOffset;
		this.timeZoneId = timeZoneId;
		this.timeZone = TimeZone.getTimeZone(timeZoneId);
	}

	public final TimeZoneOffset getTimeZoneOffset() {
		return timeZoneOffset;
	}

	public final String getTimeZoneId() {
		return timeZoneId;
	}

	public final TimeZone getTimeZone() {
		return timeZone;
	}

	/** The offset from GMT in minutes. */
	public final int getOffsetMinutes() {
		return timeZone.getRawOffset() / 60000;
	}

	/** A new format (formats are not thread-safe) writing "yyyy-MM-dd HH:mm:ss" in the zone. */
	public final DateFormat getFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(timeZone);
		return format;
	}
}
