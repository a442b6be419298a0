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

    /**
     * Starts a shut-down group anew from its settings: a new group of the same name and id takes
     * its place here and is started.
     */
    public final void reloadGroup(ChatGroup group) {
        ChatGroup fresh = ChatGroupFactory.create(com.topcmm.jchat.ChatServer.getConfig(), group.getGroupId(), group.getName());
        int index = groups.indexOf(group);
        if (index >= 0) {
            groups.set(index, fresh);
        } else {
            groups.add(fresh);
        }
        com.topcmm.jchat.ChatServer.getGroupStarter().startGroup(fresh);
    }
}
