package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Every connected client's session on this server, by the session id the INIT reply gave it.
 */
public final class SessionManager {
    private final ConcurrentHashMap<String, ChatUser> sessions = new ConcurrentHashMap<String, ChatUser>();

    public final void register(String id, ChatUser session) {
        sessions.put(id, session);
    }

    public final ChatUser unregister(String id) {
        return id == null ? null : sessions.remove(id);
    }

    /** The session of that id, or null. */
    public final ChatUser findSession(String id) {
        return id == null ? null : sessions.get(id);
    }

    public final boolean isRegistered(String id) {
        return findSession(id) != null;
    }

    public final ChatUser[] getUsers() {
        return sessions.values().toArray(new ChatUser[0]);
    }
}
