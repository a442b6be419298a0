/*
 * Token request handling for the service named twitter.
 */
package unnamed;

public final class TwitterPlatform extends TokenRequestHandler {

    @Override
    protected final String getServiceName() {
        return "twitter";
    }
}
