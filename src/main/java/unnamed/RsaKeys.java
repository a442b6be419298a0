package unnamed;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;

/**
 * The RSA key pairs XorRsaCipher.randomizeKeys() picks a session's pair from, generated when the
 * class loads. Each entry is "privateExponentHex,modulusHex"; the client encrypts to the modulus
 * (the INIT reply's "iem") with the public exponent 65537.
 */
public final class RsaKeys {
	private static final int COUNT = 5;
	private static final int BITS = 1024;

	public static final String[] pairs = generate();

	private RsaKeys() {
	}

	private static String[] generate() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(BITS);
			String[] result = new String[COUNT];
			for (int i = 0; i < COUNT; i++) {
				KeyPair pair = generator.generateKeyPair();
				RSAPrivateKey key = (RSAPrivateKey) pair.getPrivate();
				result[i] = key.getPrivateExponent().toString(16) + "," + key.getModulus().toString(16);
			}
			return result;
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
