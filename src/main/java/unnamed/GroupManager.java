package unnamed;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The groups found in the group settings folder, started or not.
 */
public final class GroupManager {
    private final CopyOnWriteArrayList groups = new CopyOnWriteArrayList();

    public final void addGroup(ChatGroup group) {
        groups.add(group);
    }

    public final CopyOnWriteArrayList getGroups() {
        return groups;
    }

    public final ChatGroup getGroup(String name) {
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ChatGroup group = (ChatGroup) it.next();
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }
}
