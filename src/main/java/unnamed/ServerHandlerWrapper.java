package unnamed;

public final class ServerHandlerWrapper extends ConnectionProvider {

    public ServerHandlerWrapper(ConfigBase config) {
        super(config);
    }
}
