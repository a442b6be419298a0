package unnamed;

/**
 * A message-log entry the router's store looks up. No file of the program builds one or reads a member of it (see AbstractSqlHandler), so it
 * has none.
 */
public final class MessageEntry {
}
