package unnamed;

public final class ContactFactory
{
    public static Callback create(final int kind, final String id) {
        switch (kind) {
            case 0: {
                return new Callback(id);
            }
            case 1: {
                return new ServerMessage(id);
            }
            default: {
                return new Callback(id);
            }
        }
    }
}
