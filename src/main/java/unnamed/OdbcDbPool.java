package unnamed;

public final class OdbcDbPool extends ConnectionProvider {

    public OdbcDbPool(ConfigBase config) {
        super(config);
    }
}
