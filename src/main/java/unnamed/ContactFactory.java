package unnamed;

public final class ContactFactory
{
    public static Callback create(final int key, final String param) {
        switch (key) {
            case 0: {
                return new Callback(param);
            }
            case 1: {
                return new ServerMessage(param);
            }
            default: {
                return new Callback(param);
            }
        }
    }
}
