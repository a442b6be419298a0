package unnamed;

import java.util.TimeZone;

/**
 * Strongly-typed representation of a time zone UTC offset.
 *
 * <p>Represent of a UTC offset of the specific time zone.
 * It contains hours and minutes and has a sign for offsets ahead or behind UTC.
 * Returned by {@link #fromDefaultTimeZone()}.</p>
 */
public final class TimeZoneOffset {
	/**
	 * Returns a {@link TimeZoneOffset} built from the JVM's default TimeZone.
	 * @return A {@link TimeZoneOffset} built from the JVM's default TimeZone.
	 */
	public static TimeZoneOffset fromDefaultTimeZone() {
		TimeZoneOffset timeZoneOffset = null;
		try {
			TimeZone timeZone = TimeZone.getDefault();
			// The raw offset leaves out daylight saving time.
			long rawOffset = timeZone.getRawOffset();
			// Converts milliseconds to hours, truncated toward zero; e.g. -12600000 ms is -3.5 h,
			// giving hour -3, minsDelta 0.5, min 30 and the text "-3:30".
			int hour = (int)(rawOffset / 3600000f);
			float minsDelta = Math.abs(hour - (rawOffset / 3600000f));
			int min = (int)(minsDelta * 60);
		
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(hour);
			stringBuffer.append(":");
			stringBuffer.append(min);
		
			timeZoneOffset = new TimeZoneOffset(stringBuffer.toString());
		}catch(Exception e) {
			// Any failure falls back to the zero offset.
			timeZoneOffset = new TimeZoneOffset();
		}
		
		return timeZoneOffset;
	}
	
	/**
	 * Both fields keep these defaults until a parse replaces them; negative is only ever set to
	 * true, never cleared.
	 */
	private String offset = "0";
	private boolean negative = false;
	
	/**
	 * Creates a zero TimeZone offset.
	 */
	public TimeZoneOffset() {
	}
	
	/**
	 * Parses a string format UTC offset.
	 * 
	 * @param offset An UTC offset in hours, optional minutes separated by a colon
	 */
	public TimeZoneOffset(String offset) {
		this.offset = parseOffset(offset);
	}
	
	/**
	 * Gets if the current offset is negative.
	 * @return Negative, if the current offset is negative
	 */
	public final boolean getNegative() {
		return negative;
	}
	
	/**
	 * Gets the current offset in hours and minutes separated by a colon.
	 * @return The current offset in hours and minutes separated by a colon
	 */
	public final String getOffset() {
		return offset;
	}
	
	@Override
	public final String toString() {
		return offset;
	}
	
	/**
	 * Parses the {@link #offset} value.
	 * 
	 * @param offset An offset in hours, with possibly minutes separated by a colon
	 * @return An UTC offset in hours and minutes separated by a colon
	 */
	private String parseOffset(String offset) {
		// A zero or rejected minute part is dropped, so "5:00" becomes "5"; any failure yields
		// "0".
		try {
			StringBuffer stringBuffer=new StringBuffer();
			String[] args=offset.split(":");
			if(args.length==1) {
				stringBuffer.append(parseHour(args[0]));
			}else{
				int hour=parseHour(args[0]);
				int minute=parseMinute(hour, args[1]);
				
				stringBuffer.append(hour);
				if(minute>0) {
					stringBuffer.append(":");
					stringBuffer.append(minute);
				}
			}
			return stringBuffer.toString();
		}catch(Exception e) {
			return "0";
		}
	}
	
	/**
	 * Parses the hour part of the offset.
	 * 
	 * @param value A UTC offset value in hours, possibly prefixed with a plus sign
	 * @return The hours, clamped to the range -12 to 13
	 */
	private int parseHour(String value) {
		try {
			// Everything up to and including the first '+' is discarded, so "+5" reads as 5.
			int c=value.indexOf("+");
			if(c!=-1)
				value=value.substring(c+1);
			
			int hour=Integer.parseInt(value);
			if(hour<-12)
				hour=-12;
			else if(hour>13)
				hour=13;
			if(hour<0)
				negative=true;
			return hour;
		}catch(Exception e) {
			return 0;
		}
	}
	
	/**
	 * Parses the minutes part of the offset.
	 * 
	 * @param hour The hour part of the offset as integer
	 * @param value The minute part of the offset as string
	 * @return The minute part of the offset as integer; 0 unless it is 30 or 45 and the hour lies between -4 and 9
	 */
	private static int parseMinute(int hour, String value) {
		try {
			int i=Integer.parseInt(value);
			// Checked against the already clamped hour; "10:30" keeps only 10, and "-5:45" keeps
			// only -5.
			if(!(hour>=10 || hour<=-5) && (i == 30 || i == 45))
				return i;
			else
				return 0;
		}catch(Exception e) {
			return 0;
		}
	}
	
}
