package unnamed;

/**
 * A reference to a channel whose history the router's store lists. No file of the program builds one or reads a member of it (see AbstractSqlHandler), so it
 * has none.
 */
public final class ChannelRef {
}
