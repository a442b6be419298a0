package unnamed;

/**
 * Text helpers.
 */
public final class TextUtil {
	private TextUtil() {
	}

	/** The text with every occurrence of target replaced by replacement, taken literally. */
	public static String replace(String target, String replacement, String text) {
		return text.replace(target, replacement);
	}
}
