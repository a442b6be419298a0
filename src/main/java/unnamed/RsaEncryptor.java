/*
 * Holds an RSA public key parsed from PEM text, with its modulus and exponent as hex strings, and
 * runs Base64 text through the holder's cipher in blocks of 256 characters.
 */
package unnamed;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public final class RsaEncryptor {
	private KeyHolder keyHolder;

	public RsaEncryptor() {
		this.keyHolder = new KeyHolder();
	}

	public final void setPublicKey(String pemString) {
		RSAPublicKey key = (RSAPublicKey) KeyParser.parsePublicKey(pemString);
		String modulus = key.getModulus().toString(16);
		String exponent = key.getPublicExponent().toString(16);
		this.keyHolder.setPemString(pemString);
		this.keyHolder.setPublicKey(key);
		this.keyHolder.setModulus(modulus);
		this.keyHolder.setExponent(exponent);
	}

	public final KeyHolder getKeyHolder() {
		return this.keyHolder;
	}

	public final String encrypt(String text) {
		try {
			// Returns null when the stored PEM string is empty or any step throws. Only whole
			// blocks are handled: 600 characters give two blocks and the last 88 are not
			// processed. Each block is Base64-decoded, passed to doFinal and read as UTF-8.
			if (this.keyHolder.getPemString().length() > 0) {
				StringBuffer buffer = new StringBuffer();
				int length = text.length();
				int blocks = length / 256;
				for (int i = 0; i < blocks; i++) {
					String chunk = text.substring(i * 256,
							(i + 1) * 256);
					Cipher cipher = this.keyHolder.getCipher();
					buffer.append(new String(cipher
							.doFinal(Base64Codec.decode(chunk)), "UTF-8"));
				}
				return buffer.toString();
			}
		} catch (Exception localException) {
		}
		return null;
	}
}
