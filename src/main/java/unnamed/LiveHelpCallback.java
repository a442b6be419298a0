package unnamed;

public class LiveHelpCallback extends AbstractChatTask
{
    private final XmlElement message;
    private final boolean useRemote;
    private final String serverName;
    private final int helpType;

    public LiveHelpCallback(final ChatGroup session, final ChatUser user, final XmlElement message, final boolean useRemote, final String serverName, final int helpType) {
        super(session, user);
        this.message = message;
        this.useRemote = useRemote;
        this.serverName = serverName;
        this.helpType = helpType;
    }

    @Override
    public void doExecute() {
        try {
            if (!this.useRemote) {
                this.sendRequest();
            }
            else {
                if (this.getResponse() == null) {
                    throw new Exception("request livehelp info failed");
                }
                this.handleResponse(this.getResponse());
            }
        }
        catch (Exception ex) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(ConnectorLog.logger), "Execute livehelp connector callback error: " + ex, 3));
            this.notifyResult(1);
            return;
        }
        finally {
            if (this.group.getConfig().isStarted()) {
                this.group.getConfig().setStarted(false);
            }
        }
    }

    public final String getServerName() {
        return this.serverName;
    }

    public final int getHelpType() {
        return this.helpType;
    }

    public final XmlElement getMessage() {
        return this.message;
    }

    public final boolean isUseRemote() {
        return this.useRemote;
    }

    protected void notifyResult(final int resultCode) {
        if (this.getUser() != null && this.message != null) {
            final XmlElement clone;
            (clone = this.message.clone()).setAttribute("r", String.valueOf(resultCode));
            this.getUser().send(clone);
        }
        if (resultCode == 0) {
            final XmlElement xml = ServerConfigXml.writeNode(new XmlElement("RLHIF"), this.group.getConfig());
            this.group.broadcaster.broadcastAll(xml);
        }
    }

    protected void sendRequest() {
        this.group.getConfig().setEnabled(this.useRemote);
        this.group.getConfig().setHttpHost(this.serverName);
        this.group.getConfig().setHttpPort(this.helpType);
        this.saveState(this.group.getConfig());
        this.notifyResult(0);
    }

    protected void handleResponse(final XmlElement xmlElement) {
        try {
            if (xmlElement.getName().equals("LHIF")) {
                final XmlElement oprtNode = xmlElement.getChild("oprt");
                final XmlElement dpmtNode = xmlElement.getChild("dpmt");
                final ServerConfig config;
                (config = new ServerConfig()).setEnabled(this.useRemote);
                config.setHttpHost(this.serverName);
                config.setHttpPort(this.helpType);
                config.setSocketHost(this.group.getConfig().getSocketHost());
                config.setSocketPort(this.group.getConfig().getSocketPort());
                config.setExternalUrl(this.group.getConfig().getExternalUrl());
                config.setExternalHost(this.group.getConfig().getExternalHost());
                LiveHelpSupport.loadLiveHelp(xmlElement, config);
                LiveHelpSupport.loadOperators(oprtNode, config);
                LiveHelpSupport.loadDepartments(dpmtNode, config);
                this.saveState(config);
                this.notifyResult(0);
                return;
            }
            throw new Exception("live help message format error");
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected void saveState(final ServerConfig config) {
        try {
            synchronized (this.group.getLock()) {
                final XmlElement child;
                ServerConfigXml.write(child = this.group.getStore().load(true).getChild("livehelp"), config);
                if (!this.group.getStore().save(this.group.getStore().load(true))) {
                    ServerConfigXml.write(child, this.group.getConfig());
                    throw new Exception("update live help message error");
                }
                this.group.updateConfig(config);
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
