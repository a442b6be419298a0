/*
 * Base for auth-URL callbacks that keeps the user session and URL; parseResponse decodes a reply
 * body shaped as code|message into the given CupResult, with fixed codes for replies that are out
 * of range or unreadable.
 */
package unnamed;

import org.apache.log4j.Logger;

public abstract class AsyncAuthUrl implements AuthCallback {
	protected static final Logger log = Logger.getLogger(AsyncAuthUrl.class);

	protected final ChatUser session;
	protected final String url;

	public AsyncAuthUrl(ChatUser session, String url) {
		this.session = session;
		this.url = url;
	}

	public final ChatUser getSession() {
		return session;
	}

	public CupResult parseResponse(byte[] responseData, String responseHeaders, String enc, CupResult result) {
		int code = 0;
		String message = "";

		try {
			String resStr = new String(responseData, enc);
			resStr = resStr.trim();
			int spi = resStr.indexOf('|');

			String codeStr = resStr;
			if (spi > 0)
				codeStr = resStr.substring(0, spi);

			// The text before a '|' at index 1 or later must parse as an integer, so a body of
			// "|x" or "abc" throws and ends as code 11 with an empty message.
			code = Integer.parseInt(codeStr);

			if ((code == 0 || code == 5) && spi > 0) {
				message = resStr.substring(spi + 1);
			}

			if (code > 19 || code < 0)
				code = 3;

			if (url.length() == 0) {
				if (code == 0 || code == 1 || code == 2 || code == 5)
					code = 2;
				else
					code = 4;
			}

			// A code of 3 or 4 yields to the earlier result code unless that was 12, 4 or 3; for
			// example, an earlier 7 with the reply "25" becomes 3 and then 7.
			if (result.getCode() != 12 && result.getCode() != 4 && result.getCode() != 3 && (code == 3 || code == 4))
				code = result.getCode();
		}
		catch (Exception e) {
			code = 11;

			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					"AsyncAuthUrl parseResponse catched error: " + e + " -- " + responseHeaders,
					2
				)
			);
		}

		result.setCode(code);
		result.setMessage(message);

		return result;
	}
}
