/*
 * Formats the current time as an HTTP-style GMT date. Each thread keeps its own formatter because
 * SimpleDateFormat is not thread-safe, and the formatted string is reused for up to a second.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class HttpDateFormat {
	private static int UPDATE_INTERVAL_MS = 1000;
	private static final ThreadLocal FORMATTERS = new LocalParserHolder();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US );
	private String cachedDate;
	private long lastUpdateMillis;
	HttpDateFormat( ) {
		dateFormat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
	}
	public static String getHttpDate() {
		HttpDateFormat parser = (HttpDateFormat) FORMATTERS.get();
		long now = System.currentTimeMillis();
		// The string is rebuilt only when more than 1000 ms have passed; the first call always
		// builds it, because lastUpdateMillis starts at 0.
		if ( now - parser.lastUpdateMillis > UPDATE_INTERVAL_MS ) {
			parser.lastUpdateMillis = now;
			parser.cachedDate = parser.dateFormat.format( new Date( now ) );
		}
		return parser.cachedDate;
	}
	public static SimpleDateFormat getDateFormat( ) {
		return ((HttpDateFormat) FORMATTERS.get()).dateFormat;
	}
}
