package unnamed;

/** Handles one kind of request, named by the element's name in the RequestTable. */
public interface CommandHandler {
    void handle(Connection connection, Object message);
}
