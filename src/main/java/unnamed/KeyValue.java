package unnamed;

/**
 * A key-value store the router hands out. No file of the program builds one or reads a member of it (see AbstractSqlHandler), so it
 * has none.
 */
public final class KeyValue {
}
