package unnamed;

/**
 * One user in a buddy group: the user's id and name, the nickname the owner gave, and the change
 * to store for it (1 added, 2 removed, 3 changed; 0 none).
 */
public final class Buddy {
	private final String id;
	private final String name;
	private String nickname;
	private int action;

	public Buddy(String id, String name, String nickname) {
		this.id = id;
		this.name = name;
		this.nickname = nickname;
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final int getAction() {
		return action;
	}

	public final void setAction(int action) {
		this.action = action;
	}
}
