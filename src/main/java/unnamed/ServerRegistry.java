/*
 * Keeps a concurrent map from server name to connection config, so other nodes can be looked up by
 * name. It turns a config into an "si" XML element carrying its addresses, ports and flags for
 * clients. It also tells whether a config or node name refers to the running chat server by
 * comparing against that instance's name. It resolves a room within a named group either by
 * numeric id or by name.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class ServerRegistry
{
    private ConcurrentHashMap sessions;

    public ServerRegistry() {
        this.sessions = new ConcurrentHashMap();
        new ConcurrentHashMap();
    }

    public final boolean isLocalServer(final ConnectionConfig connectionConfig) {
        return connectionConfig.getName().equals(com.topcmm.jchat.ChatServer.getInstance().getName());
    }

    public Room findRoom(final String groupName, final String roomId) {
        Room roomByName = null;
        try {
            ChatGroup group;
            // A null or empty roomId, or an unknown group, leaves the result null without any room
            // lookup.
            if (roomId != null && roomId.length() > 0 && (group = ChatGroup.find(groupName)) != null) {
                try {
                    // A roomId that parses as a long, such as "42", is looked up by id; anything
                    // else, such as "lobby" or a number past the long range, makes parseLong throw
                    // and falls back to lookup by name.
                    Long.parseLong(roomId);
                    roomByName = group.getRoomById(roomId);
                }
                catch (Exception ex) {
                    roomByName = group.getRoomByName(roomId);
                }
            }
        }
        catch (Exception ex2) {
            // Any failure in the group or room lookups is swallowed and reported as null.
            roomByName = null;
        }
        return roomByName;
    }

    public final void putServer(final ConnectionConfig connectionConfig) {
        // A later config with the same name replaces the earlier one; ConcurrentHashMap throws on
        // a null name or config.
        this.sessions.put(connectionConfig.getName(), connectionConfig);
    }

    public final ConnectionConfig getServer(final String name) {
        return (ConnectionConfig)this.sessions.get(name);
    }

    public final XmlElement buildServerInfo(final ConnectionConfig connectionConfig) {
        final XmlElement xmlElement;
        (xmlElement = new XmlElement("si")).setAttribute("sid", connectionConfig.getName());
        xmlElement.setAttribute("pa", connectionConfig.getLocalAddress());
        xmlElement.setAttribute("pp", String.valueOf(connectionConfig.getLocalPort()));
        // Boolean flags are written as "1" or "0".
        xmlElement.setAttribute("se", connectionConfig.isSecure() ? "1" : "0");
        xmlElement.setAttribute("sa", connectionConfig.getRemoteAddress());
        xmlElement.setAttribute("sp", String.valueOf(connectionConfig.getRemotePort()));
        xmlElement.setAttribute("he", connectionConfig.isRunning() ? "1" : "0");
        xmlElement.setAttribute("ha", connectionConfig.getPublicAddress());
        xmlElement.setAttribute("hp", String.valueOf(connectionConfig.getPublicPort()));
        return xmlElement;
    }

    /** The number of server nodes registered. */
    public final int size() {
        return this.sessions.size();
    }

    /** Whether a room on the node of that name is served here. */
    public final boolean isLocalRoom(final String node) {
        // A null or empty node counts as local, so rooms without a node are served here.
        return node == null || node.length() == 0 || node.equals(com.topcmm.jchat.ChatServer.getInstance().getName());
    }

    /** Where the node of that name is reached, for a client to connect there. */
    public final XmlElement getServerElement(final String node) {
        final ConnectionConfig connectionConfig = getServer(node);
        return connectionConfig == null ? null : buildServerInfo(connectionConfig);
    }
}
