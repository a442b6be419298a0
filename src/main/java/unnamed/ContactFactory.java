package unnamed;

public final class ContactFactory
{
    public static SocialContact create(final int key, final String param) {
        switch (key) {
            case 0: {
                return new SocialContact(param);
            }
            case 1: {
                return new ServerMessage(param);
            }
            default: {
                return new SocialContact(param);
            }
        }
    }
}
