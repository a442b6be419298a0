package com.topcmm.jchat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import unnamed.*;

/**
 * The chat server: holds the server-wide settings and registries and starts the groups, the
 * listeners and the background threads. It runs in its home folder (the shipped data folder),
 * which holds etc/ (global and database settings), config/&lt;group&gt;/server.xml for each group
 * and data/&lt;group&gt;/ for the group's stored data.
 */
public final class ChatServer {
    private static final Logger log = Logger.getLogger(ChatServer.class);

    /** Folder of the group settings, one sub-folder a group. */
    public static final String CONFIG_DIR = "config";
    /** Folder of the groups' stored data, one sub-folder a group. */
    public static final String DATA_DIR = "data";

    public static String configPath = "etc" + SystemInfo.FILE_SEPARATOR + "global.xml";
    public static String globalConfigPath = configPath;
    public static String groupRootPath = CONFIG_DIR;
    public static String ipDataFileName = "ipdata.txt";

    public static final PasswordHasher passwordHasher = new PasswordHasher();

    /** Seconds. */
    public static int idleTimeout = 300;
    public static int pingTimeout = 180;
    public static int connectTimeout = 30;
    public static int keepAliveTimeout = 60;
    public static int uitSetting = 60;
    public static long lockThreshold = 86400000L;
    public static int maxIpConnections = 0;
    public static List<String> supportedVersions = new CopyOnWriteArrayList<String>();
    public static List<String> legacyVersions = new CopyOnWriteArrayList<String>();
    public static TimeZoneOffset defaultTimeZoneOffset = TimeZoneOffset.fromDefaultTimeZone();
    public static String defaultTimeZoneId = "GMT";
    /** The precision of the traffic records' times (TrafficStatsTask). */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static String noticeTitle = "";
    public static String noticeContent = "";
    public static ServerConfig serverConfig = new ServerConfig();
    public static boolean allowAnyDomain = false;
    public static IpRegionLookup geoLookup = new IpRegionLookup();

    private static final ChatServer instance = new ChatServer();
    private static GlobalSettings config = new GlobalSettings();
    private static final ConfigStore configStore = new ConfigStore();
    private static final GroupManager groupManager = new GroupManager();
    private static final SessionManager sessionManager = new SessionManager();
    private static final ServerRegistry roomManager = new ServerRegistry();
    private static final ConnectionConfig serverInfo = new ConnectionConfig("chat");
    private static final ChatGroupStarter groupStarter = new ChatGroupStarter();
    private static final CrossDomainPolicy policy = new CrossDomainPolicy();
    /** Server-wide admin accounts, by lower-cased name. */
    private static final ConcurrentHashMap<String, AccountCredential> accounts = new ConcurrentHashMap<String, AccountCredential>();

    private ChatServer() {
    }

    public static ChatServer getInstance() {
        return instance;
    }

    public static GlobalSettings getConfig() {
        return config;
    }

    public static ConfigStore getConfigStore() {
        return configStore;
    }

    public static GroupManager getGroupManager() {
        return groupManager;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The registry of server nodes, which also finds rooms by group and id or name. */
    public static ServerRegistry getServerRegistry() {
        return roomManager;
    }

    /** This server node: its name and ports. */
    public static ConnectionConfig getServerInfo() {
        return serverInfo;
    }

    public static ChatGroupStarter getGroupStarter() {
        return groupStarter;
    }

    public final String getName() {
        return serverInfo.getName();
    }

    public final ClientVersionInfo getVersionInfo() {
        return config.getSettings();
    }

    /** The answer to a policy-file request. */
    public final XmlElement getPolicyAnswer() {
        return policy.getPolicy();
    }

    public static CrossDomainPolicy getPolicy() {
        return policy;
    }

    /** Resolves a path given in the settings against the home folder. */
    public static String resolvePath(String path) {
        File file = new File(path);
        return file.isAbsolute() ? path : file.getAbsolutePath();
    }

    public static void addAccount(AccountCredential account) {
        accounts.put(account.getName().toLowerCase(), account);
    }

    public static AccountCredential findAccount(String name) {
        return accounts.get(name.toLowerCase());
    }

    /** Whether the name is one of the server-wide admin accounts. */
    public static boolean isExternalUser(String name) {
        return findAccount(name) != null;
    }

    public static boolean isAllowed(String name) {
        return isExternalUser(name);
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Loads the settings and groups, then opens the listeners and starts the threads. */
    public static void start() throws Exception {
        if (new File("etc/log4j.properties").isFile()) {
            PropertyConfigurator.configure("etc/log4j.properties");
        }
        config = GlobalSettings.load();
        for (AbstractEndpoint endpoint : config.getEndpoints()) {
            endpoint.start();
            Runtime.getRuntime().addShutdownHook(new Thread(endpoint::stop));
        }
        roomManager.putServer(serverInfo);
        policy.build();
        for (Object group : ConfigStore.listGroups()) {
            groupManager.addGroup((ChatGroup) group);
        }
        groupStarter.startServer();
        NetworkListeners.start(serverInfo.getLocalPort(), serverInfo.getPublicPort());
        new MessageQueueThread().start();
        new UserMonitorThread().start();
        new Thread(ServerMonitor.getInstance(), "ServerMonitor Thread").start();
        new ServerWatchdogThread().start();
        new TrafficStatsTask() {
        }.start();
        log.info("chat server started on ports " + serverInfo.getLocalPort() + " and " + serverInfo.getPublicPort());
    }

    /** URL-encodes a value in the charset, as UrlCodec does. */
    public static String encode(String value, String charset) {
        return UrlCodec.encode(value, charset);
    }

    /** The queue of mails to send (the over-limit and invitation mails); MailBatchFactory makes its batches. */
    private static final MailQueue mailQueue = new MailQueue();

    public static MailQueue getMailQueue() {
        return mailQueue;
    }

    private static final ServerManager serverManager = new ServerManager();

    /** Asks the live-help servers for their settings. */
    public static ServerManager getServerManager() {
        return serverManager;
    }

    /**
     * Whether the connection comes from a media server a started group names: the host of its
     * flash-media-server targetURI resolves to the connection's address.
     */
    public static boolean checkConnection(Connection connection) {
        if (!connection.hasRemoteAddress()) {
            return false;
        }
        java.net.InetAddress address = connection.getRemoteAddress();
        for (ChatGroup group : ChatGroup.getAll()) {
            try {
                String host = new java.net.URI(group.getFmsTargetUri().trim()).getHost();
                if (host != null && java.util.Arrays.asList(java.net.InetAddress.getAllByName(host)).contains(address)) {
                    return true;
                }
            } catch (Exception e) {
                // no media server named, or its host does not resolve
            }
        }
        return false;
    }

    /** Until when the server is premium (ms); 0: it never was. */
    public static long premiumUntil = 0L;

    private static final AccountManager accountManager = new AccountManager();

    /** The server's premium account with the vendor. */
    public static AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * The SMTP settings (global.xml's smtp element, set by GlobalSettings): host, port, login, SSL
     * and whether mail is on, which MailBatchFactory reads. Mail is off until the settings are read.
     */
    public static SmtpMailer smtpMailer = new SmtpMailer("localhost", 25, "", "", false, false);
    /** The server-wide HTTP API settings (etc/global.xml, http-api). */
    public static ApiAccessSettings getHttpApiSettings() {
        return config.getHttpApi();
    }
}
