package unnamed;

/**
 * The criteria of a list the router's store gives. No file of the program builds one or reads a member of it (see AbstractSqlHandler), so it
 * has none.
 */
public final class ListCriteria {
}
