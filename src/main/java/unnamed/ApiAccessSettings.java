package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Access to a group's HTTP API (data-api query or push): on/off, the password callers give and
 * the addresses they may call from.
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
}
