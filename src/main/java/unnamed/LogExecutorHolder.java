package unnamed;

/** Holds the one LogExecutor, created when first asked for. */
final class LogExecutorHolder {
    static final LogExecutor instance = new LogExecutor();
}
