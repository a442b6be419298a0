package unnamed;

public final class ChecksumHandler extends BaseRequestHandler {

    @Override
    public final void handle(Connection connection, Object data) {

        XmlElement request = (XmlElement) data;
        ChatUser user = null;

        if ((user = getSessionForRequest(connection, data)) == null) {
            return;
        }

        ChatGroup room = user.getGroup();

        int checksumType = 0;

        try {
            checksumType = Integer.parseInt(request.getAttribute("t").getValue());
        } catch (Exception e) {
            checksumType = 0;
        }

        String checksumName = request.getAttribute("n").getValue();
        XmlElement response = request.clone();
        XmlElement checksumXml;

        if ((checksumXml = room.getClientConfigStore().find(checksumType, checksumName, true)) != null) {
            if (processChecksum(room, checksumName, checksumType, request)) {
                response.addChild(checksumXml.clone());

                postProcessChecksum(room, checksumName, checksumType, response);
            }
        }

        user.send(response);
    }

    private boolean processChecksum(ChatGroup room, String checksumName, int checksumType, XmlElement checksumXml) {
        boolean checksumDiffers = true;

        if (checksumType == 0) {
            String chksum = "";
            XmlElement cksmXml;

            if ((cksmXml = checksumXml.getChild("chksum")) != null) {
                chksum = cksmXml.getAttribute("a0").getValue();
            }

            checksumDiffers = ((XmlNameMapper) room.getClientConfigStore()).differs(chksum, room.getClientConfigStore().getChecksum(checksumName));
        }

        return checksumDiffers;
    }

    private void postProcessChecksum(ChatGroup room, String checksumName, int checksumType, XmlElement checksumXml) {
        if (checksumType == 0) {
            checksumXml.removeChild("chksum");

            XmlElement root = new XmlElement("chksum");

            String chksum;

            if ((chksum = room.getClientConfigStore().getChecksum(checksumName)) != null) {
                root.setAttribute("a0", chksum);
            }

            checksumXml.addChild(root);
        }
    }
}
