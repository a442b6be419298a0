package unnamed;

/**
 * Each thread lazily gets its own HttpDateFormat on first get().
 */
final class LocalParserHolder extends ThreadLocal {
	@Override
	protected final Object initialValue() {
		return new HttpDateFormat();
	}
}
