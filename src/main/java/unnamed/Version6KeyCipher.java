package unnamed;

/**
 * The key cipher of protocol version 6 (StrategyHolder): a KeyCipher over its own key set.
 */
public class Version6KeyCipher extends KeyCipher {
	private final byte[] keyArchive = { // key content (placeholder)
	};

	private final byte[] ivArchive = { // iv content (placeholder)
	};

	private final byte[] seedArchive = { // seed content (placeholder)
	};

	public Version6KeyCipher() {
		initKeys(keyArchive, ivArchive, seedArchive);
	}
}
