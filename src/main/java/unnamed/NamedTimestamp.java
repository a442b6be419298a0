package unnamed;

/**
 * A named time stamp the router's store takes. No file of the program builds one or reads a member of it (see AbstractSqlHandler), so it
 * has none.
 */
public final class NamedTimestamp {
}
