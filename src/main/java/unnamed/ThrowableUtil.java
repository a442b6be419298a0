package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Writes a throwable's stack trace into a string, for log lines. */
public final class ThrowableUtil {
	private ThrowableUtil() {
	}

	public static String getStackTrace(Throwable throwable) {
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		throwable.printStackTrace(writer);
		writer.flush();
		return out.toString();
	}
}
