package unnamed;

public final class ChecksumHandler extends BaseRequestHandler {

    @Override
    public final void handle(Connection connection, Object data) {

        XmlElement request = (XmlElement) data;
        ChatUser user = null;

        if ((user = getSessionForRequest(connection, data)) == null) {
            return;
        }

        ChatGroup group = user.getGroup();

        int checksumType = 0;

        try {
            checksumType = Integer.parseInt(request.getAttribute("t").getValue());
        } catch (Exception e) {
            checksumType = 0;
        }

        String checksumName = request.getAttribute("n").getValue();
        XmlElement response = request.clone();
        XmlElement checksumXml;

        if ((checksumXml = group.getClientConfigStore().find(checksumType, checksumName, true)) != null) {
            if (processChecksum(group, checksumName, checksumType, request)) {
                response.addChild(checksumXml.clone());

                postProcessChecksum(group, checksumName, checksumType, response);
            }
        }

        user.send(response);
    }

    private boolean processChecksum(ChatGroup group, String checksumName, int checksumType, XmlElement request) {
        boolean checksumDiffers = true;

        if (checksumType == 0) {
            String chksum = "";
            XmlElement cksmXml;

            if ((cksmXml = request.getChild("chksum")) != null) {
                chksum = cksmXml.getAttribute("a0").getValue();
            }

            checksumDiffers = group.getClientConfigStore().differs(chksum, group.getClientConfigStore().getChecksum(checksumName));
        }

        return checksumDiffers;
    }

    private void postProcessChecksum(ChatGroup group, String checksumName, int checksumType, XmlElement response) {
        if (checksumType == 0) {
            response.removeChild("chksum");

            XmlElement root = new XmlElement("chksum");

            String chksum;

            if ((chksum = group.getClientConfigStore().getChecksum(checksumName)) != null) {
                root.setAttribute("a0", chksum);
            }

            response.addChild(root);
        }
    }
}
