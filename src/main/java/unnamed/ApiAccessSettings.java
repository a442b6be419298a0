package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Access to an HTTP API (a group's data-api query or push, or the server-wide HTTP API): on/off,
 * the password callers give and the addresses they may call from.
 */
public class ApiAccessSettings extends GateFlag {
	private String password = "";
	private final List<String> allowList = new CopyOnWriteArrayList<String>();

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final List<String> getAllowList() {
		return allowList;
	}

	/** Whether the channel's address is on the allow list ("*" takes any). */
	public final boolean accepts(Connection channel) {
		String address;
		try {
			address = channel.hasRemoteAddress() ? channel.getRemoteAddress().getHostAddress() : "";
		} catch (Exception e) {
			address = "";
		}
		for (String entry : allowList) {
			if (entry.trim().equals("*") || entry.trim().equals(address)) {
				return true;
			}
		}
		return false;
	}
}
