package unnamed;

public final class TwitterPlatform extends TokenRequestHandler {

    @Override
    protected final String getPlatformName() {
        return "twitter";
    }
}
