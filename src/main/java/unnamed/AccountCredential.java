/*
 * Holds one account's name, stored password, role and a flag telling whether the stored password
 * is a hash, and checks a supplied password against that stored form.
 */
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

	/**
	 * When the stored password is hashed, accepts the input if its hash matches ignoring case, or,
	 * only when md5 is set, if the input already equals the stored hash exactly. Otherwise it
	 * compares plain text, case-sensitively.
	 */
	public final boolean matchesPassword(String password, boolean md5) {
		if (this.hashed) {
			if (ChatServer.passwordHasher.hash(password).equalsIgnoreCase(
					this.password)) {
				return true;
			}

			return md5 && password.equals(this.password);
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
		this.hashed = hashed;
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
