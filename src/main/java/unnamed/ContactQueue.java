package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A user's social-connect contacts, one a provider, by the provider's id.
 */
public final class ContactQueue {
    private final ConcurrentHashMap<String, SocialContact> contacts = new ConcurrentHashMap<String, SocialContact>();

    public final void add(SocialContact contact) {
        contacts.put(contact.getId(), contact);
    }

    public final SocialContact find(String id) {
        return id == null ? null : contacts.get(id);
    }

    public final SocialContact remove(String id) {
        return id == null ? null : contacts.remove(id);
    }

    public final SocialContact[] getItems() {
        return contacts.values().toArray(new SocialContact[0]);
    }

    public final void clear() {
        contacts.clear();
    }

    /**
     * The contact as the client lists it: &lt;sctp tp="provider" uid n avt e [st]&gt;, st "1" when it
     * holds an access token; null for a contact the provider has not named yet.
     */
    public static XmlElement toElement(SocialContact contact, boolean outputStatus) {
        if (contact == null || contact.getName() == null) {
            return null;
        }
        XmlElement element = new XmlElement("sctp");
        element.setAttribute("tp", contact.getId());
        element.setAttribute("uid", contact.getUserId());
        element.setAttribute("n", contact.getName());
        element.setAttribute("avt", contact.getAvatar() == null ? "" : contact.getAvatar());
        element.setAttribute("e", contact.getEmail() == null ? "" : contact.getEmail());
        if (outputStatus) {
            element.setAttribute("st", contact.getToken() != null ? "1" : "0");
        }
        return element;
    }
}
