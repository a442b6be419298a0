/*
 * Wraps the standard URL decoder and encoder. Any failure, such as an unknown charset or a
 * malformed escape, gives an empty string instead of an exception.
 */
package unnamed;

import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlCodec {
	public static String decode(String value, String charset) {
		String out;
		try {
			out = URLDecoder.decode(value, charset);
		} catch (Exception e) {
			out = "";
		}
		return out;
	}

	public static String encode(String value, String charset) {
		String out;
		try {
			out = URLEncoder.encode(value, charset);
			// The encoder writes spaces as "+" and a literal "+" as %2B, so this turns only spaces
			// into %20. Example: "a b" becomes "a%20b".
			out = out.replaceAll("\\+", "%20");
		} catch (Exception e) {
			out = "";
		}
		return out;
	}
}
