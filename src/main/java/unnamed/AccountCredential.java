package unnamed;

import com.topcmm.jchat.ChatServer;

public final class AccountCredential {
	private String name = "";
	private String password = "";
	private boolean hashed = false;
	private String role = "superadmin";

	public AccountCredential(String name, String password, boolean hashed,
			String role) {
		this.name = name;
		this.password = password;
		this.hashed = hashed;
		this.role = role;
	}

	public final boolean matchesPassword(String password) {
		if (this.hashed) {
			if (ChatServer.passwordHasher.hash(password).equalsIgnoreCase(
					this.password)) {
				return true;
			}

			return password.equals(this.password);
		} else {
			return password.equals(this.password);
		}
	}

	public final String getName() {
		return this.name;
	}

	public final String getPassword() {
		return this.password;
	}

	public final boolean isHashed() {
		return this.hashed;
	}

	public final void markHashed(boolean hashed) {
		this.hashed = true;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getRole() {
		return this.role;
	}

	public final void setRole(String role) {
		this.role = role;
	}
}
