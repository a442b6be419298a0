package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class ServerRegistry
{
    private ConcurrentHashMap servers;

    public ServerRegistry() {
        this.servers = new ConcurrentHashMap();
        new ConcurrentHashMap();
    }

    public final boolean isLocalServer(final ConnectionConfig connectionConfig) {
        return connectionConfig.getName().equals(com.topcmm.jchat.ChatServer.getInstance().getName());
    }

    public Room findRoom(final String groupName, final String roomId) {
        Room room = null;
        try {
            ChatGroup group;
            if (roomId != null && roomId.length() > 0 && (group = ChatGroup.find(groupName)) != null) {
                try {
                    Long.parseLong(roomId);
                    room = group.getRoomById(roomId);
                }
                catch (Exception ex) {
                    room = group.getRoomByName(roomId);
                }
            }
        }
        catch (Exception ex2) {
            room = null;
        }
        return room;
    }

    public final void putServer(final ConnectionConfig connectionConfig) {
        this.servers.put(connectionConfig.getName(), connectionConfig);
    }

    public final ConnectionConfig getServer(final String name) {
        return (ConnectionConfig)this.servers.get(name);
    }

    public final XmlElement buildServerInfo(final ConnectionConfig connectionConfig) {
        final XmlElement xmlElement;
        (xmlElement = new XmlElement("si")).setAttribute("sid", connectionConfig.getName());
        xmlElement.setAttribute("pa", connectionConfig.getLocalAddress());
        xmlElement.setAttribute("pp", String.valueOf(connectionConfig.getLocalPort()));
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
        return this.servers.size();
    }

    /** Whether a room on the node of that name is served here. */
    public final boolean isLocalRoom(final String node) {
        return node == null || node.length() == 0 || node.equals(com.topcmm.jchat.ChatServer.getInstance().getName());
    }

    /** Where the node of that name is reached, for a client to connect there. */
    public final XmlElement getServerElement(final String node) {
        final ConnectionConfig connectionConfig = getServer(node);
        return connectionConfig == null ? null : buildServerInfo(connectionConfig);
    }
}
