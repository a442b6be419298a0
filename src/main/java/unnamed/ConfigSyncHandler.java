package unnamed;

public final class ConfigSyncHandler extends BaseRequestHandler
{
    @Override
    public final void handle(final Connection connection, final Object o) {
        final XmlElement xmlElement = (XmlElement)o;
        final ChatUser sessionForRequest;
        if ((sessionForRequest = this.getSessionForRequest(connection, o)) == null) {
            return;
        }
        final ChatGroup group = sessionForRequest.getRoom();
        sessionForRequest.send(ServerConfigXml.writeNode(xmlElement.clone(), group.getConfig()));
    }
}
