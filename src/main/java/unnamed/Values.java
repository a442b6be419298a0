package unnamed;

import java.net.InetAddress;

/** Tests on host strings: whether one is an IPv4 address, whether it is a private one, and its number. */
public final class Values {
	private Values() {
	}

	/** Whether the host is an IPv4 address in dotted form, such as "192.168.0.1". */
	public static boolean isIpAddress(String host) {
		String[] parts = host.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.length() == 0 || part.length() > 3) {
				return false;
			}
			for (int j = 0; j < part.length(); j++) {
				if (part.charAt(j) < '0' || part.charAt(j) > '9') {
					return false;
				}
			}
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the host is an IPv4 address of a private network (10/8, 172.16/12, 192.168/16) or
	 * of the loopback (127/8). Host names give false; nothing is looked up.
	 */
	public static boolean isPrivateAddress(String host) {
		if (!isIpAddress(host)) {
			return false;
		}
		try {
			InetAddress address = InetAddress.getByName(host);
			return address.isSiteLocalAddress() || address.isLoopbackAddress();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The IPv4 address as one number, a*2^24 + b*2^16 + c*2^8 + d, so that address ranges compare
	 * as numbers. Anything else throws.
	 */
	public static double parseDouble(String address) {
		String host = address.trim();
		if (!isIpAddress(host)) {
			throw new NumberFormatException("not an IPv4 address: " + address);
		}
		double value = 0.0D;
		String[] parts = host.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			value = value * 256.0D + Integer.parseInt(parts[i]);
		}
		return value;
	}
}
