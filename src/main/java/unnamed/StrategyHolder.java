/*
 * Picks a key cipher once, when the holder is built: protocol version 6 gets Version6KeyCipher,
 * and every other version gets the base KeyCipher.
 */
package unnamed;

public final class StrategyHolder {

    private final KeyCipher strategy;

    public StrategyHolder(ClientVersionInfo clientVersion) {
        if (clientVersion.getProtocolVersion() == 6) {
            strategy = new Version6KeyCipher();
        } else {
            strategy = new KeyCipher();
        }
    }

    public final KeyCipher getStrategy() {
        return strategy;
    }
}
