package unnamed;

/**
 * Each thread lazily gets its own LocalParser on first get().
 */
final class LocalParserHolder extends ThreadLocal {
	@Override
	protected final Object initialValue() {
		return new HttpDateFormat();
	}
}
