package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads an RSA public key from its PEM text (or the bare Base64 body).
 */
public final class KeyParser {
	private KeyParser() {
	}

	/** Throws IllegalArgumentException when the text holds no RSA public key. */
	public static PublicKey parsePublicKey(String pem) {
		String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Codec.decode(body)));
		}
		catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("not an RSA public key: " + e);
		}
	}
}
