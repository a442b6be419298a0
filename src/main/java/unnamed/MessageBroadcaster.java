package unnamed;

import java.util.Iterator;

public final class MessageBroadcaster
{
    private final ChatGroup group;

    public MessageBroadcaster(ChatGroup group) {
        this.group = group;
    }

    // sends the message to every user of the group
    public final void broadcastAll(XmlElement message) {
        ChatUser[] users = group.getUserRegistry().getAll();
        for(ChatUser user : users) {
            try {
                user.send(message);
            } catch (Exception e) {
            }
        }
    }

    // sends the message to every user whose chat mode is not 4
    public final void broadcastVisible(XmlElement message)
    {
        ChatUser[] users = group.getUserRegistry().getAll();
        for(ChatUser user : users) {
            try {
                if (user.getChatMode() != 4) {
                    user.send(message);
                }
            } catch (Exception e) {
            }
        }
    }

    // sends the message to client sessions that hold at least one attribute
    public final void broadcastToMembers(XmlElement message) {
        ChatUser[] users = group.getUserRegistry().getAll();
        for(ChatUser user : users) {
            try {
                ClientSession clientSession = (ClientSession) user;
                if (clientSession.getAttributeCount() > 0) {
                    clientSession.send(message);
                }
            } catch (Exception e) {
            }
        }
    }

    // sends the message to the active chat mode 4 handlers of every user session
    public final void broadcastToChannels(XmlElement message) {
        Iterator iterator = group.getSessionIterator();
        while(iterator.hasNext()) {
            UserSession userSession;
            try {
                userSession = (UserSession) iterator.next();
                ClientSession[] handlers = userSession.getHandlers();
                for(ClientSession entry : handlers) {
                    ChatUser user;
                    try {
                        user = entry;
                        if (entry.getChatMode() == 4 && user.isActive()) {
                            user.send(message);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
