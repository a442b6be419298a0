package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class LiveSessionRegistry {
	private ConcurrentHashMap entries = new ConcurrentHashMap();

	public final void register(UserProfile session) {
		this.entries.put(String.valueOf(session.getNickname()), session);
	}

	public final UserProfile get(String nickname) {
		return (UserProfile) this.entries.get(nickname);
	}

	public final UserProfile remove(String nickname) {
		return (UserProfile) this.entries.remove(nickname);
	}

	public final UserProfile[] getAll() {
		return (UserProfile[]) this.entries.values().toArray(new UserProfile[0]);
	}
}
