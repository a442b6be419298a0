package unnamed;

/**
 * The criteria of a search the router's store runs. No file of the program builds one or reads a member of it (see AbstractSqlHandler), so it
 * has none.
 */
public final class SearchCriteria {
}
