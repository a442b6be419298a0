package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;
import com.topcmm.jchat.metadata.ResourceLoader;

/**
 * The global settings of the server (etc/global.xml, element &lt;Global&gt;): the host, domain and
 * ports, time zone, timeouts, client versions, allowed domains, notice, over-limit mail, the SMTP
 * and XMPP servers, the database servers to run beside it and the server-wide admin accounts
 * (&lt;Users&gt;&lt;admin&gt;). load() reads them and sets the server's static fields from them;
 * ChatServer.getConfig() returns the result.
 */
public final class GlobalSettings {
	private static final Logger log = Logger.getLogger(GlobalSettings.class);

	private XmlElement config = ResourceLoader.getDefault();
	/**
	 * The server's product and licence information. Its product name, version, platform and mode
	 * are the licence's to fill (ClientVersionInfo).
	 */
	private final ClientVersionInfo settings = new ClientVersionInfo();
	private String host = "localhost";
	private int port = 8080;
	private String domain = "localhost";
	private boolean readOnly = false;
	private MaxUsersEmailTemplate maxUsersEmailTemplate = new MaxUsersEmailTemplate("", "", "", 24L * 3600000L);
	private final ApiAccessSettings httpApi = new ApiAccessSettings();
	private final List<AbstractEndpoint> endpoints = new ArrayList<AbstractEndpoint>();

	/**
	 * Reads etc/global.xml (defaults filled in from ResourceLoader.getDefault()), or the defaults
	 * alone when the file cannot be read, and applies it to the server.
	 */
	public static GlobalSettings load() {
		XmlElement tree = new GlobalConfigLoader().getGlobalConfig(false);
		if (tree == null) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "global configuration not readable, using the defaults: " + ChatServer.globalConfigPath, 1));
			tree = ResourceLoader.getDefault();
		}
		GlobalSettings result = new GlobalSettings();
		result.apply(tree);
		return result;
	}

	private void apply(XmlElement tree) {
		config = tree;
		XmlElement global = tree.getChild("Global");
		host = text(global, "host", host);
		domain = text(global, "domain", domain);
		readOnly = text(global, "read-only", "Off").equalsIgnoreCase("on");
		port = Integer.parseInt(text(global, "http-port", "8080"));
		ChatServer.getServerInfo().setLocalPort(Integer.parseInt(text(global, "xml-socket-port", "5222")));
		ChatServer.getServerInfo().setPublicPort(port);

		TimeZoneOffset offset = new TimeZoneOffset(text(global, "time-zone", String.valueOf(ChatServer.defaultTimeZoneOffset)));
		ChatServer.defaultTimeZoneOffset = offset;
		ChatServer.defaultTimeZoneId = offset.getNegative() ? "GMT" + offset.getOffset() : "GMT+" + offset.getOffset();

		ChatServer.idleTimeout = Integer.parseInt(text(global, "idle-timeout", String.valueOf(ChatServer.idleTimeout)));
		ChatServer.pingTimeout = Integer.parseInt(text(global, "ping-timeout", String.valueOf(ChatServer.pingTimeout)));
		ChatServer.connectTimeout = Integer.parseInt(text(global, "connect-timeout", String.valueOf(ChatServer.connectTimeout)));
		ChatServer.keepAliveTimeout = Integer.parseInt(text(global, "keep-alive-timeout", String.valueOf(ChatServer.keepAliveTimeout)));
		ChatServer.maxIpConnections = Integer.parseInt(text(global, "max-connections-per-ip", String.valueOf(ChatServer.maxIpConnections)));
		fillList(ChatServer.supportedVersions, text(global, "supported-versions", ""));
		fillList(ChatServer.legacyVersions, text(global, "legacy-versions", ""));

		ChatServer.getPolicy().clearDomains();
		XmlElement domains = global == null ? null : global.findChild("allow-domains");
		if (domains != null) {
			for (Iterator<XmlElement> it = domains.getChildren().iterator(); it.hasNext();) {
				ChatServer.getPolicy().addDomain(it.next().getText());
			}
		}

		XmlElement notice = global == null ? null : global.findChild("notice");
		if (notice != null) {
			ChatServer.noticeTitle = notice.getAttribute("title") == null ? "" : notice.getAttribute("title").getValue();
			ChatServer.noticeContent = notice.getText();
		}

		XmlElement mail = global == null ? null : global.findChild("max-users-email");
		if (mail != null) {
			long hours = mail.getAttribute("resendInterval") == null ? 24L : Long.parseLong(mail.getAttribute("resendInterval").getValue());
			maxUsersEmailTemplate = new MaxUsersEmailTemplate(attribute(mail, "subject"), mail.getText(), attribute(mail, "sender"), hours * 3600000L);
		}

		XmlElement smtp = global == null ? null : global.findChild("smtp");
		if (smtp != null) {
			ChatServer.smtpMailer = new SmtpMailer(attribute(smtp, "host"), Integer.parseInt(attribute(smtp, "port")), attribute(smtp, "user"),
					attribute(smtp, "password"), attribute(smtp, "ssl").equalsIgnoreCase("on"), attribute(smtp, "enable").equalsIgnoreCase("on"));
		}
		XmlElement xmpp = global == null ? null : global.findChild("xmpp");
		if (xmpp != null) {
			xmppHost = attribute(xmpp, "host");
			xmppPort = Integer.parseInt(attribute(xmpp, "port"));
			xmppDomain = attribute(xmpp, "domain");
		}
		endpoint(global, "derby-server", new DerbyDatabaseServer());
		endpoint(global, "hsqldb-server", new HsqlService());
		XmlElement api = global == null ? null : global.findChild("http-api");
		if (api != null) {
			httpApi.setPassword(attribute(api, "password"));
			XmlElement allowed = api.findChild("allow-access-from");
			if (allowed != null) {
				for (Iterator<XmlElement> it = allowed.getChildren().iterator(); it.hasNext();) {
					httpApi.getAllowList().add(it.next().getText().trim());
				}
			}
		}

		XmlElement users = tree.findChild("Users");
		XmlElement admins = users == null ? null : users.findChild("admin");
		if (admins != null) {
			for (Iterator<XmlElement> it = admins.getChildren().iterator(); it.hasNext();) {
				XmlElement e = it.next();
				String userGroup = e.getAttribute("userGroup") == null ? "superadmin" : e.getAttribute("userGroup").getValue();
				ChatServer.addAccount(new AccountCredential(attribute(e, "name"), attribute(e, "passwd"), attribute(e, "md5").equalsIgnoreCase("on"), userGroup));
			}
		}
	}

	/** The trimmed text of the child element, or the default when it is absent or blank. */
	private static String text(XmlElement parent, String name, String defaultValue) {
		XmlElement child = parent == null ? null : parent.findChild(name);
		if (child == null || child.getText().trim().length() == 0) {
			return defaultValue;
		}
		return child.getText().trim();
	}

	/** Adds the database server to those the server starts when its element is enable="On", on the element's host and port. */
	private void endpoint(XmlElement global, String name, AbstractEndpoint endpoint) {
		XmlElement e = global == null ? null : global.findChild(name);
		if (e != null && attribute(e, "enable").equalsIgnoreCase("on")) {
			endpoint.setHost(attribute(e, "host"));
			endpoint.setPort(Integer.parseInt(attribute(e, "port")));
			endpoints.add(endpoint);
		}
	}

	private static String attribute(XmlElement e, String name) {
		return e.getAttribute(name) == null ? "" : e.getAttribute(name).getValue();
	}

	/** Replaces the list's items with the comma-separated, non-blank values. */
	private static void fillList(List<String> list, String values) {
		list.clear();
		String[] items = values.split(",");
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().length() > 0) {
				list.add(items[i].trim());
			}
		}
	}

	/** The server's product and licence information. */
	public final ClientVersionInfo getSettings() {
		return settings;
	}

	/** The host name clients and callbacks reach the server by. */
	public final String getHost() {
		return host;
	}

	/** The HTTP port. */
	public final int getPort() {
		return port;
	}

	/** The server's domain; a group whose client documentRoot is blank uses it. */
	public final String getDomain() {
		return domain;
	}

	/** read-only: when on, uploads are refused and groups do not take anonymous HTTP requests. */
	public final boolean isReadOnly() {
		return readOnly;
	}

	/** The server-wide HTTP API: its password and the addresses it takes calls from. */
	public final ApiAccessSettings getHttpApi() {
		return httpApi;
	}

	/** The database servers global.xml enables (derby-server, hsqldb-server), which ChatServer starts. */
	public final List<AbstractEndpoint> getEndpoints() {
		return endpoints;
	}

	public final MaxUsersEmailTemplate getMaxUsersEmailTemplate() {
		return maxUsersEmailTemplate;
	}

	/**
	 * A copy of the global settings tree to change and save (GlobalConfigLoader.saveConfig):
	 * read from the file anew when fromFile (the tree loaded at start when that fails), else a
	 * clone of the tree loaded at start.
	 */
	public final XmlElement copy(boolean fromFile) {
		if (fromFile) {
			XmlElement tree = ChatServer.getConfigStore().getGlobalConfig();
			if (tree != null) {
				return tree;
			}
		}
		return config.clone();
	}

	private String socialProviderAddress;

	/**
	 * social-provider-address: blank (as shipped) for the social sign-in providers' own addresses;
	 * else the address (http://host:port) every provider request and sign-in page goes to instead,
	 * with the provider's path kept (a stand-in on this machine).
	 */
	public final String getSocialProviderAddress() {
		if (socialProviderAddress == null) {
			socialProviderAddress = text(config.findChild("Global"), "social-provider-address", "");
		}
		return socialProviderAddress;
	}

	public final void setSocialProviderAddress(String address) {
		socialProviderAddress = address;
	}

	private String xmppHost = "localhost";
	private int xmppPort = 5222;
	private String xmppDomain = "localhost";

	/** The XMPP server the IM friend invitation signs in to (xmpp host, port and domain). */
	public final String getXmppHost() {
		return xmppHost;
	}

	public final int getXmppPort() {
		return xmppPort;
	}

	public final String getXmppDomain() {
		return xmppDomain;
	}
}
