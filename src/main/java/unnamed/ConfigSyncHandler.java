package unnamed;

public final class ConfigSyncHandler extends BaseRequestHandler
{
    @Override
    public final void handle(final Connection connection2, final Object o) {
        final XmlElement xmlElement = (XmlElement)o;
        final ChatUser sessionForRequest;
        if ((sessionForRequest = this.getSessionForRequest(connection2, o)) == null) {
            return;
        }
        final ChatGroup room = sessionForRequest.getGroup();
        sessionForRequest.send(ServerConfigXml.writeNode(xmlElement.clone(), room.getConfig()));
    }
}
