package unnamed;

/**
 * Overrides only the service name; all other behaviour comes from OAuth2SignInStart.
 */
public final class FacebookProvider extends OAuth2SignInStart
{

    public FacebookProvider()
    {
    }

    @Override
    protected final String getServiceName()
    {
        return "facebook";
    }
}
