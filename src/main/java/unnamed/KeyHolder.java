package unnamed;

import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * An RSA public key as RsaEncryptor and VirtualCurrencySettings hold it: the PEM text, the key, and its
 * modulus and exponent in hex. The PEM text is empty until a key is set.
 */
public final class KeyHolder {
	private String pemString = "";
	private RSAPublicKey publicKey;
	private String modulus = "";
	private String exponent = "";

	public final String getPemString() {
		return pemString;
	}

	public final void setPemString(String pemString) {
		this.pemString = pemString;
	}

	public final void setPublicKey(RSAPublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public final void setModulus(String modulus) {
		this.modulus = modulus;
	}

	public final void setExponent(String exponent) {
		this.exponent = exponent;
	}

	/** A cipher that decrypts with the public key what the private key encrypted (PKCS#1). */
	public final Cipher getCipher() throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher;
	}
}
