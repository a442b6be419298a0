package unnamed;

public class LiveHelpCallback extends AbstractChatTask
{
    private final XmlElement message;
    private final boolean enabled;
    private final String httpHost;
    private final int httpPort;

    public LiveHelpCallback(final ChatGroup group, final ChatUser user, final XmlElement message, final boolean enabled, final String httpHost, final int httpPort) {
        super(group, user);
        this.message = message;
        this.enabled = enabled;
        this.httpHost = httpHost;
        this.httpPort = httpPort;
    }

    @Override
    public void doExecute() {
        try {
            if (!this.enabled) {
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
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(ConnectorTags.logSource), "Execute livehelp connector callback error: " + ex, 3));
            this.notifyResult(1);
            return;
        }
        finally {
            if (this.session.getConfig().isStarted()) {
                this.session.getConfig().setStarted(false);
            }
        }
    }

    public final String getHttpHost() {
        return this.httpHost;
    }

    public final int getHttpPort() {
        return this.httpPort;
    }

    public final XmlElement getMessage() {
        return this.message;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    protected void notifyResult(final int resultCode) {
        if (this.getConnection() != null && this.message != null) {
            final XmlElement clone;
            (clone = this.message.clone()).setAttribute("r", String.valueOf(resultCode));
            this.getConnection().send(clone);
        }
        if (resultCode == 0) {
            final XmlElement xml = ServerConfigXml.writeNode(new XmlElement("RLHIF"), this.session.getConfig());
            this.session.broadcaster.broadcastAll(xml);
        }
    }

    protected void sendRequest() {
        this.session.getConfig().setEnabled(this.enabled);
        this.session.getConfig().setHttpHost(this.httpHost);
        this.session.getConfig().setHttpPort(this.httpPort);
        this.saveState(this.session.getConfig());
        this.notifyResult(0);
    }

    protected void handleResponse(final XmlElement xmlElement) {
        try {
            if (xmlElement.getName().equals("LHIF")) {
                final XmlElement oprtNode = xmlElement.getChild("oprt");
                final XmlElement dpmtNode = xmlElement.getChild("dpmt");
                final ServerConfig config;
                (config = new ServerConfig()).setEnabled(this.enabled);
                config.setHttpHost(this.httpHost);
                config.setHttpPort(this.httpPort);
                config.setSocketHost(this.session.getConfig().getSocketHost());
                config.setSocketPort(this.session.getConfig().getSocketPort());
                config.setExternalUrl(this.session.getConfig().getExternalUrl());
                config.setExternalHost(this.session.getConfig().getExternalHost());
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
            synchronized (this.session.getLock()) {
                final XmlElement child;
                ServerConfigXml.write(child = this.session.getStore().load(true).getChild("livehelp"), config);
                if (!this.session.getStore().save(this.session.getStore().load(true))) {
                    ServerConfigXml.write(child, this.session.getConfig());
                    throw new Exception("update live help message error");
                }
                this.session.updateConfig(config);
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
