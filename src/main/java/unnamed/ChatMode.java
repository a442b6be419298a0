package unnamed;

/**
 * The licence manager of a group: reads the group's licence key (getKey()), verifies it with the
 * vendor's public key and parses the verified record line (parseRecord) into the group's
 * ClientVersionInfo, which getSettings() and its other names give.
 * <p>
 * A key is verified by decrypting it with the vendor's public key (RsaEncryptor): only a key the
 * vendor signed with its private key gives a record line. The tree holds no vendor public key, so
 * without the vendor's key no licence verifies: every key, like an empty or absent one, gives the
 * unlicensed record (every module off, the numbers 0, edition type 0).
 */
public abstract class ChatMode implements ZipResponder {
	/** The vendor's public key, as RsaEncryptor.setPublicKey takes it. The tree has none. */
	private static final String VENDOR_KEY = "";

	private ClientVersionInfo settings;
	private boolean licensed;

	/** The group's licence key text, or null when it has none. */
	protected abstract String getKey();

	/** Called before the key is read. */
	public abstract void reset();

	/** The record of a verified key line. */
	protected abstract ClientVersionInfo parseRecord(String line);

	/** Last step on a parsed record; returns the record to use. */
	protected abstract ClientVersionInfo postProcess(ClientVersionInfo record);

	/** The licence record, loaded on first use. */
	public final synchronized ClientVersionInfo getSettings() {
		if (settings == null) {
			settings = load();
		}
		return settings;
	}

	/** = getSettings(). */
	@Override
	public final ClientVersionInfo getContext() {
		return getSettings();
	}

	/** = getSettings(). */
	public final ClientVersionInfo getInfo() {
		return getSettings();
	}

	/** = getSettings(). */
	public final ClientVersionInfo getEdition() {
		return getSettings();
	}

	/** = getSettings(). */
	public final ClientVersionInfo getFeatures() {
		return getSettings();
	}

	/** = getSettings(). */
	public final ClientVersionInfo getModules() {
		return getSettings();
	}

	/** = getSettings(). */
	public final ClientVersionInfo getModule() {
		return getSettings();
	}

	/** 1 when the record comes from a verified key, else 0. */
	@Override
	public final synchronized int getStatus() {
		return licensed ? 1 : 0;
	}

	/** Whether the record is loaded. */
	@Override
	public final synchronized boolean isReady() {
		return settings != null;
	}

	/**
	 * Returns the login reply to go on with (LoginHandler). It is the given one: the tree knows of
	 * nothing a licence adds to it.
	 */
	@Override
	public final XmlElement buildResponse(XmlElement response, ClientVersionInfo record) {
		return response;
	}

	/** The "lck" value of the INIT reply: the given time, Base64-encoded. */
	public final String encodeLock(long time) {
		return Base64Codec.encode(String.valueOf(time));
	}

	private ClientVersionInfo load() {
		reset();
		String line = verify(getKey());
		ClientVersionInfo record = null;
		if (line != null && line.length() > 0) {
			try {
				record = postProcess(parseRecord(line));
				licensed = record != null;
			}
			catch (RuntimeException e) {
				record = null;
			}
		}
		return record != null ? record : new ClientVersionInfo();
	}

	/** The record line the key holds, or null when the key does not verify. */
	private static String verify(String key) {
		if (key == null || key.trim().length() == 0) {
			return null;
		}
		RsaEncryptor verifier = new RsaEncryptor();
		if (VENDOR_KEY.length() > 0) {
			verifier.setPublicKey(VENDOR_KEY);
		}
		return verifier.encrypt(key.trim());
	}

	/** = getSettings(). */
	public final ClientVersionInfo getProvider() {
		return getSettings();
	}
}
