/*
 * Task that applies a live help configuration for a group and reports the outcome. When live help
 * is disabled, the given host and port are written straight into the group's config and saved.
 * When it is enabled, the fetched response must be an LHIF element, from which a new ServerConfig
 * is built and saved. Both paths save through saveState and report success with notifyResult(0);
 * any failure is logged and reported as code 1. The group's started flag is cleared when the task
 * ends.
 */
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
            // Disabled needs no response; enabled requires getResponse to be non-null.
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
            // Exceptions rethrown through sneakyThrow, checked ones included, land here. Errors
            // pass through but still run the finally block.
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(ConnectorLog.logger), "Execute livehelp connector callback error: " + ex, 3));
            this.notifyResult(1);
            return;
        }
        finally {
            // Runs on success, on failure and on the early return alike.
            if (this.group.getConfig().isStarted()) {
                this.group.getConfig().setStarted(false);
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

    /**
     * The requester gets a copy of its message with r set, when both the user and the message
     * exist. Only success also broadcasts an RLHIF element built from the group config, which
     * saveState has already updated.
     */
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
        // The group's own config object is changed in place and then handed to saveState.
        this.group.getConfig().setEnabled(this.enabled);
        this.group.getConfig().setHttpHost(this.httpHost);
        this.group.getConfig().setHttpPort(this.httpPort);
        this.saveState(this.group.getConfig());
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
            // Any root other than LHIF makes the whole callback fail with result 1.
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
                // Writes the config into the livehelp child of the stored document and saves it.
                // On a failed save the child is rewritten from the group's current config and an
                // exception is thrown, so updateConfig runs only after a successful save.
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
