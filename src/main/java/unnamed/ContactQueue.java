package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A user's social-connect contacts, one a provider, by the provider's id.
 */
public final class ContactQueue {
    private final ConcurrentHashMap<String, Callback> contacts = new ConcurrentHashMap<String, Callback>();

    public final void add(Callback contact) {
        contacts.put(contact.getId(), contact);
    }

    public final Callback find(String id) {
        return id == null ? null : contacts.get(id);
    }

    public final Callback remove(String id) {
        return id == null ? null : contacts.remove(id);
    }

    public final Callback[] getItems() {
        return contacts.values().toArray(new Callback[0]);
    }

    public final void clear() {
        contacts.clear();
    }
}
