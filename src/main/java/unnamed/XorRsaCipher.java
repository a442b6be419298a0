package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public final class XorRsaCipher 
{
	private BigInteger modulus = new BigInteger("a3e102c4c1b4a703db140ca3fe3983b1", 16);
	private BigInteger exponent = new BigInteger("437ac4e79b0e26a6917e79c26815632d", 16);
	
	private static String SEPARATOR = "l";
	private static int RADIX = 16;
	private String key = "";

	public final void randomizeKeys()
	{
		int length = RsaKeys.pairs.length;

		long seed = System.currentTimeMillis();

		Random r = new Random(seed);

		long X = r.nextLong() % (length - 1);

		String keyString = RsaKeys.pairs[(int) Math.abs(X)];
		
		String[] keyPair = keyString.split(",");

		exponent = new BigInteger(keyPair[0], 16);
		modulus = new BigInteger(keyPair[1], 16);
	}

	public final String getModulusHex()
	{
		return modulus.toString(RADIX);
	}

	public final String decrypt(String source)
	{
		String result = "";
		String[] group = source.split(SEPARATOR);

		for (int i = 0; i < group.length; i++)
		{
			BigInteger c = new BigInteger(group[i], RADIX);
			BigInteger m = c.modPow(exponent, modulus);
			result += new String(m.toByteArray());
		}

		return result;
	}

	public static String xorEncode(String source, String key)
	{
		String result = "";

		int keyLength = key.length();
		int j = 0;
		int i = 0;
		int sl = source.length();

		for (i = 0; i < sl; i++)
		{
			result += (i > 0) ? SEPARATOR : "";

			j = (j % keyLength) + 1;
			
			char kc = key.charAt(j-1);
			
			int numeric = source.charAt(i) ^ kc;

			result += numeric;
		}		
		
		return result;
	}

	public static String xorDecode(String source, String key)
	{
		String result = "";
		
		int ks = key.length();
		
		String[] group = source.split(SEPARATOR);			
		int j = 0;
		
		for (String s : group)
		{			
			j = (j % ks) + 1;
			
			char thisChar =  key.charAt(j-1);
			
			int sInt = Integer.parseInt(s);
			
			result += (char) (sInt ^ thisChar);
		}
		
		return result;
	}

	// the requested length is ignored; keys are always 64 printable characters
	public final void generateKey(int length)
	{
		length = 64;

		SecureRandom random = new SecureRandom();

		String key = "";

		for (int i = 0; i < length; i++)
			key += (char) (((int) (random.nextDouble() * 100000000) % 94) + 33);

		this.key = key;
	} 	

	public final String getKey()
	{
		return key;
	}

	public final void setModulus(String modulusHex)
	{
		modulus = new BigInteger(modulusHex, 16);
	}

	public final void setExponent(String exponentHex)
	{
		exponent = new BigInteger(exponentHex, 16);
	}
}
