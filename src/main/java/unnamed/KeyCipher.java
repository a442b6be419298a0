package unnamed;

/**
 * Unpacks three compressed archives into an RSA modulus, an exponent and a XOR secret; the secret
 * backs encrypt and decrypt, and the RSA cipher backs formatUuid.
 */
public class KeyCipher {
	private final byte[] keyArchive = { // key content (placeholder)
	};

	private final byte[] ivArchive = { // iv content (placeholder)
	};

	private final byte[] seedArchive = { // seed content (placeholder)
	};

	private String secretKey;

	private XorRsaCipher cipher;

	public KeyCipher() {
		cipher = new XorRsaCipher();

		initKeys(keyArchive, ivArchive, seedArchive);
	}

	protected final void initKeys(byte[] aKey, byte[] aIV, byte[] aSeed) {
		String keyInHex = ConfigHelper.zipDecompress(aKey);
		cipher.setModulus(keyInHex);

		keyInHex = ConfigHelper.zipDecompress(aIV);
		cipher.setExponent(keyInHex);

		keyInHex = ConfigHelper.zipDecompress(aSeed);
		secretKey = keyInHex;
	}

	public final String encrypt(String originalString) {
		return XorRsaCipher.xorEncode(originalString, secretKey);
	}

	public final String decrypt(String encryptedString) {
		try {
			return XorRsaCipher.xorDecode(encryptedString, secretKey);
		}
		catch (Exception e) {
		}

		// Every decoding failure produces an empty string and never an exception.
		return "";
	}

	/**
	 * Rearranges slices of the RSA-decrypted text as 8-4-4-4-12 characters joined by hyphens,
	 * taken from offsets 17, 37, 0, 41 and 25; decrypted text shorter than 45 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public final String formatUuid(String encryptedString) {
		String origString = cipher.decrypt(encryptedString);

		StringBuffer sb = new StringBuffer();
		sb.append(origString.substring(17, 25));
		sb.append('-');
		sb.append(origString.substring(37, 41));
		sb.append('-');
		sb.append(origString.substring(0, 4));
		sb.append('-');
		sb.append(origString.substring(41, 45));
		sb.append('-');
		sb.append(origString.substring(25, 37));

		return sb.toString();
	}
}
