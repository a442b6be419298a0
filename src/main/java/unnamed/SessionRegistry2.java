package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class SessionRegistry2
{
    private ConcurrentHashMap sessions;

    public SessionRegistry2() {
        this.sessions = new ConcurrentHashMap();
        new ConcurrentHashMap();
    }

    public final boolean isLocalSession(final ConnectionConfig connectionConfig) {
        return connectionConfig.getName().equals(com.topcmm.jchat.ChatServer.getInstance().getName());
    }

    public Room findRoom(final String s, final String s2) {
        Room roomByName = null;
        try {
            ChatGroup group;
            if (s2 != null && s2.length() > 0 && (group = ChatGroup.find(s)) != null) {
                try {
                    Long.parseLong(s2);
                    roomByName = group.getRoomById(s2);
                }
                catch (Exception ex) {
                    roomByName = group.getRoomByName(s2);
                }
            }
        }
        catch (Exception ex2) {
            roomByName = null;
        }
        return roomByName;
    }

    public final void putSession(final ConnectionConfig connectionConfig) {
        this.sessions.put(connectionConfig.getName(), connectionConfig);
    }

    public final ConnectionConfig getSession(final String s) {
        return (ConnectionConfig)this.sessions.get(s);
    }

    public final XmlElement buildSessionInfo(final ConnectionConfig connectionConfig) {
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
        return this.sessions.size();
    }

    /** Whether a room on the node of that name is served here. */
    public final boolean isTypedRoom(final String node) {
        return node == null || node.length() == 0 || node.equals(com.topcmm.jchat.ChatServer.getInstance().getName());
    }

    /** Where the node of that name is reached, for a client to connect there. */
    public final XmlElement getTypeElement(final String node) {
        final ConnectionConfig connectionConfig = getSession(node);
        return connectionConfig == null ? null : buildSessionInfo(connectionConfig);
    }
}
