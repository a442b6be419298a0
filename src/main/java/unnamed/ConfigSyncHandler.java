/*
 * Replies to a session's request with a copy of it filled from the group's server configuration by
 * ServerConfigXml.writeNode; a request with no session gets nothing.
 */
package unnamed;

public final class ConfigSyncHandler extends BaseRequestHandler
{
    @Override
    public final void handle(final Connection connection, final Object message) {
        final XmlElement xmlElement = (XmlElement)message;
        final ChatUser sessionForRequest;
        if ((sessionForRequest = this.getSessionForRequest(connection, message)) == null) {
            return;
        }
        final ChatGroup group = sessionForRequest.getGroup();
        sessionForRequest.send(ServerConfigXml.writeNode(xmlElement.clone(), group.getConfig()));
    }
}
