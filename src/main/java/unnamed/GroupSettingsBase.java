package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.topcmm.jchat.ChatServer;

/**
 * The settings of a chat group as its server.xml gives them: every module, limit and option that
 * GroupInitializer loads, with the accessors the handlers read them by. ChatGroup adds the running
 * state (users, rooms, queues) on top.
 */
public abstract class GroupSettingsBase {
	private volatile GlobalSettings globalSettings = null;
	private volatile ServerConfig serverConfig = null;
	private volatile NoticeMessage notice = new NoticeMessage("", "");
	private volatile DateFormatHolder dateFormatHolder = new DateFormatHolder(ChatServer.defaultTimeZoneOffset, ChatServer.defaultTimeZoneId);
	private volatile String authUrl = "";
	private volatile String authCharset = "UTF-8";
	private volatile int integratedType = 0;
	private volatile boolean guestLoginEnabled = false;
	private volatile boolean userRegisterEnabled = false;
	private volatile int maxConnections = 0;
	private volatile int maxUserIdLength = 0;
	private volatile int maxPasswordLength = 0;
	private volatile int maxEmailLength = 0;
	private volatile int talkInterval = 0;
	private volatile int maxCachedMessages = 0;
	private volatile int kickBanTimeout = 0;
	private volatile String siteKey = "";
	private volatile boolean moderatorSeeIp = false;
	private final LogSettings groupLogSettings = new LogSettings();
	private final MessageLogSettings messageLogSettings = new MessageLogSettings();
	private volatile boolean robotMessageEnabled = false;
	private final WordFilterSettings wordFilter = new WordFilterSettings();
	private final GateFlag moderatedChat = new GateFlag();
	private final GateFlag changeNick = new GateFlag();
	private final GateFlag invisibleAdmin = new GateFlag();
	private final GateFlag encryptMessage = new GateFlag();
	private final GateFlag eventChat = new GateFlag();
	private volatile AudioVideoSetting audioVideo = new AudioVideoSetting();
	private volatile ImageTransferConfig imageTransferConfig = new ImageTransferConfig(false, false, "", "", 1024, true, 200, 200, false);
	private final WhiteBoardSettings whiteBoard = new WhiteBoardSettings();
	private volatile String fmsTargetUri = "";
	private final GateFlag friendList = new GateFlag();
	private volatile AvatarChatConfig avatarChatConfig = new AvatarChatConfig(this);
	private volatile FileTransferConfig fileTransfer = new FileTransferConfig();
	private final GateFlag handWriting = new GateFlag();
	private volatile ImChatSettings imSettings = new ImChatSettings();
	private final GateFlag liveShow = new GateFlag();
	private final PostNotifierSettings postNotifier = new PostNotifierSettings();
	private volatile UploadConfig customAvatar = new UploadConfig();
	private volatile boolean serverApiEnabled = false;
	private volatile String serverApiPassword = "";
	private volatile String logoHref = "";
	private volatile String logoSrc = "";
	private volatile boolean downwardCompatible = false;
	private final ApiAccessSettings queryApi = new ApiAccessSettings();
	private final ApiAccessSettings pushApi = new ApiAccessSettings();
	private volatile MuteSettings muteSettings = new MuteSettings();
	private volatile StatusFlag affiliateConfig = defaultAffiliate();
	private volatile boolean duplicateNameCheckFromDb = false;
	private volatile ServerConfig liveHelpSettings = new ServerConfig();
	private final ServerConfig auxServerSettings = new ServerConfig();
	private final GateFlag game = new GateFlag();
	private final ClientSettings clientSettings = new ClientSettings();
	private final TemplateFiller integratedUserData = new TemplateFiller();
	private volatile MessageReadSettings messageReadSettings = new MessageReadSettings();
	private volatile int maxConnectionsPerIp = 0;
	private final PaidServices paidServices = new PaidServices();
	private final UserGroupSettings userGroupSettings = new UserGroupSettings();
	private final SocialConnectSettings socialConnect = new SocialConnectSettings();
	private final UploadConfig customRoomLogo = new UploadConfig();
	private final ScreenshotConfig videoScreenshot = new ScreenshotConfig();
	private volatile boolean multiLoginAllowed = false;
	private final RoomListSettings roomList = new RoomListSettings();
	private GroupConfigFile settingsFile;
	/** Group admin accounts, by lower-cased name. */
	private final ConcurrentHashMap<String, AccountCredential> adminAccounts = new ConcurrentHashMap<String, AccountCredential>();
	private final CopyOnWriteArrayList<String> reservedNames = new CopyOnWriteArrayList<String>();
	private final CopyOnWriteArrayList<String> serverApiAllowedAddresses = new CopyOnWriteArrayList<String>();

	/** The group's name: its folder under config/ and data/. */
	public abstract String getName();

	/** The group's server.xml. */
	public final synchronized GroupConfigFile getSettingsFile() {
		if (settingsFile == null) {
			settingsFile = new GroupConfigFile(getName());
		}
		return settingsFile;
	}

	/** A new format writing times in the group's time zone. */
	public final java.text.DateFormat getDateFormat() {
		return dateFormatHolder.getFormat();
	}

	private static StatusFlag defaultAffiliate() {
		StatusFlag flag = new StatusFlag();
		flag.setEnabled(false);
		return flag;
	}

	public final void clearAdmins() {
		adminAccounts.clear();
	}

	public final void addAdmin(AccountCredential account) {
		adminAccounts.put(account.getName().toLowerCase(), account);
	}

	/** The admin account of that name (ignoring case), or null. */
	public final AccountCredential findAdmin(String name) {
		return adminAccounts.get(name.toLowerCase());
	}

	public final void clearReservedNames() {
		reservedNames.clear();
	}

	public final void addReservedName(String name) {
		reservedNames.add(name);
	}

	/** Whether the name (ignoring case) is an admin name or a reserved user name. */
	public final boolean isReservedName(String name) {
		for (Iterator<String> it = reservedNames.iterator(); it.hasNext();) {
			if (it.next().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public final void addServerApiAllowedAddress(String address) {
		serverApiAllowedAddresses.add(address);
	}

	/** The addresses the server API may be called from ("*" for any). */
	public final List<String> getServerApiAllowedAddresses() {
		return serverApiAllowedAddresses;
	}

	/** The global settings the group was started under. */
	public final GlobalSettings getGlobalSettings() {
		return globalSettings;
	}

	public final void setGlobalSettings(GlobalSettings globalSettings) {
		this.globalSettings = globalSettings;
	}

	public final ServerConfig getServerConfig() {
		return serverConfig;
	}

	public final void setServerConfig(ServerConfig serverConfig) {
		this.serverConfig = serverConfig;
	}

	/** The notice shown on entering. */
	public final NoticeMessage getNotice() {
		return notice;
	}

	public final void setNotice(NoticeMessage notice) {
		this.notice = notice;
	}

	/** The group's time zone (time-zone). */
	public final DateFormatHolder getDateFormatHolder() {
		return dateFormatHolder;
	}

	public final void setDateFormatHolder(DateFormatHolder dateFormatHolder) {
		this.dateFormatHolder = dateFormatHolder;
	}

	/** auth-url: the URL that checks logins for the URL types. */
	public final String getAuthUrl() {
		return authUrl;
	}

	public final void setAuthUrl(String authUrl) {
		this.authUrl = authUrl;
	}

	public final String getAuthCharset() {
		return authCharset;
	}

	public final void setAuthCharset(String authCharset) {
		this.authCharset = authCharset;
	}

	/** integrated-other-database: 0 none, 1 mysql, 2 oracle, 3 common (JDBC), 4 URL, 5 odbc, 8 None-URL. */
	public final int getIntegratedType() {
		return integratedType;
	}

	public final void setIntegratedType(int integratedType) {
		this.integratedType = integratedType;
	}

	public final boolean isGuestLoginEnabled() {
		return guestLoginEnabled;
	}

	public final void setGuestLoginEnabled(boolean guestLoginEnabled) {
		this.guestLoginEnabled = guestLoginEnabled;
	}

	public final boolean isUserRegisterEnabled() {
		return userRegisterEnabled;
	}

	public final void setUserRegisterEnabled(boolean userRegisterEnabled) {
		this.userRegisterEnabled = userRegisterEnabled;
	}

	/** max-connection; 0 for no limit. */
	public final int getMaxConnections() {
		return maxConnections;
	}

	public final void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	public final int getMaxUserIdLength() {
		return maxUserIdLength;
	}

	public final void setMaxUserIdLength(int maxUserIdLength) {
		this.maxUserIdLength = maxUserIdLength;
	}

	public final int getMaxPasswordLength() {
		return maxPasswordLength;
	}

	public final void setMaxPasswordLength(int maxPasswordLength) {
		this.maxPasswordLength = maxPasswordLength;
	}

	public final int getMaxEmailLength() {
		return maxEmailLength;
	}

	public final void setMaxEmailLength(int maxEmailLength) {
		this.maxEmailLength = maxEmailLength;
	}

	public final int getTalkInterval() {
		return talkInterval;
	}

	public final void setTalkInterval(int talkInterval) {
		this.talkInterval = talkInterval;
	}

	public final int getMaxCachedMessages() {
		return maxCachedMessages;
	}

	public final void setMaxCachedMessages(int maxCachedMessages) {
		this.maxCachedMessages = maxCachedMessages;
	}

	public final int getKickBanTimeout() {
		return kickBanTimeout;
	}

	public final void setKickBanTimeout(int kickBanTimeout) {
		this.kickBanTimeout = kickBanTimeout;
	}

	public final String getSiteKey() {
		return siteKey;
	}

	public final void setSiteKey(String siteKey) {
		this.siteKey = siteKey;
	}

	public final boolean isModeratorSeeIp() {
		return moderatorSeeIp;
	}

	public final void setModeratorSeeIp(boolean moderatorSeeIp) {
		this.moderatorSeeIp = moderatorSeeIp;
	}

	public final LogSettings getGroupLogSettings() {
		return groupLogSettings;
	}

	public final MessageLogSettings getMessageLogSettings() {
		return messageLogSettings;
	}

	public final boolean isRobotMessageEnabled() {
		return robotMessageEnabled;
	}

	public final void setRobotMessageEnabled(boolean robotMessageEnabled) {
		this.robotMessageEnabled = robotMessageEnabled;
	}

	/** FilterWords: the replacement, filter-user-names (enabled) and the words. */
	public final WordFilterSettings getWordFilter() {
		return wordFilter;
	}

	public final GateFlag getModeratedChat() {
		return moderatedChat;
	}

	public final GateFlag getChangeNick() {
		return changeNick;
	}

	public final GateFlag getInvisibleAdmin() {
		return invisibleAdmin;
	}

	public final GateFlag getEncryptMessage() {
		return encryptMessage;
	}

	public final GateFlag getEventChat() {
		return eventChat;
	}

	public final AudioVideoSetting getAudioVideo() {
		return audioVideo;
	}

	public final ImageTransferConfig getImageTransferConfig() {
		return imageTransferConfig;
	}

	public final void setImageTransferConfig(ImageTransferConfig imageTransferConfig) {
		this.imageTransferConfig = imageTransferConfig;
	}

	/** The white board: primary code = draw permission, secondary code = modify permission. */
	public final WhiteBoardSettings getWhiteBoard() {
		return whiteBoard;
	}

	/** flash-media-server targetURI. */
	public final String getFmsTargetUri() {
		return fmsTargetUri;
	}

	public final void setFmsTargetUri(String fmsTargetUri) {
		this.fmsTargetUri = fmsTargetUri;
	}

	public final GateFlag getFriendList() {
		return friendList;
	}

	public final AvatarChatConfig getAvatarChatConfig() {
		return avatarChatConfig;
	}

	public final void setAvatarChatConfig(AvatarChatConfig avatarChatConfig) {
		this.avatarChatConfig = avatarChatConfig;
	}

	public final FileTransferConfig getFileTransfer() {
		return fileTransfer;
	}

	public final void setFileTransferConfig(FileTransferConfig fileTransfer) {
		this.fileTransfer = fileTransfer;
	}

	public final GateFlag getHandWriting() {
		return handWriting;
	}

	/** im-friends-invitation. */
	public final ImChatSettings getImSettings() {
		return imSettings;
	}

	public final void setImSettings(ImChatSettings imSettings) {
		this.imSettings = imSettings;
	}

	public final GateFlag getLiveShow() {
		return liveShow;
	}

	/** new-post-notifier. */
	public final PostNotifierSettings getPostNotifier() {
		return postNotifier;
	}

	public final UploadConfig getCustomAvatar() {
		return customAvatar;
	}

	public final boolean isServerApiEnabled() {
		return serverApiEnabled;
	}

	public final void setServerApiEnabled(boolean serverApiEnabled) {
		this.serverApiEnabled = serverApiEnabled;
	}

	public final String getServerApiPassword() {
		return serverApiPassword;
	}

	public final void setServerApiPassword(String serverApiPassword) {
		this.serverApiPassword = serverApiPassword;
	}

	public final String getLogoHref() {
		return logoHref;
	}

	public final void setLogoHref(String logoHref) {
		this.logoHref = logoHref;
	}

	public final String getLogoSrc() {
		return logoSrc;
	}

	public final void setLogoSrc(String logoSrc) {
		this.logoSrc = logoSrc;
	}

	/** downward-compatibility: older clients (ChatServer.legacyVersions) may log in. */
	public final boolean isDownwardCompatible() {
		return downwardCompatible;
	}

	public final void setDownwardCompatible(boolean downwardCompatible) {
		this.downwardCompatible = downwardCompatible;
	}

	/** data-api queries. */
	public final ApiAccessSettings getQueryApi() {
		return queryApi;
	}

	/** data-api pushes. */
	public final ApiAccessSettings getPushApi() {
		return pushApi;
	}

	/** mute. */
	public final MuteSettings getMuteSettings() {
		return muteSettings;
	}

	public final void setMuteSettings(MuteSettings muteSettings) {
		this.muteSettings = muteSettings;
	}

	/** affiliate: enabled, id (message) and ad words (label). */
	public final StatusFlag getAffiliateConfig() {
		return affiliateConfig;
	}

	public final void setAffiliateConfig(StatusFlag affiliateConfig) {
		this.affiliateConfig = affiliateConfig;
	}

	public final boolean isDuplicateNameCheckFromDb() {
		return duplicateNameCheckFromDb;
	}

	public final void setDuplicateNameCheckFromDb(boolean duplicateNameCheckFromDb) {
		this.duplicateNameCheckFromDb = duplicateNameCheckFromDb;
	}

	/** livehelp. */
	public final ServerConfig getLiveHelpSettings() {
		return liveHelpSettings;
	}

	/** The group's auxiliary server (off unless set). */
	public final ServerConfig getAuxServerSettings() {
		return auxServerSettings;
	}

	public final GateFlag getGame() {
		return game;
	}

	public final ClientSettings getClientSettings() {
		return clientSettings;
	}

	/** integrated-user-data: the URL (template) and its charset. */
	public final TemplateFiller getIntegratedUserData() {
		return integratedUserData;
	}

	/** moderator-room-setting. */
	public final MessageReadSettings getMessageReadSettings() {
		return messageReadSettings;
	}

	public final void setMessageReadSettings(MessageReadSettings messageReadSettings) {
		this.messageReadSettings = messageReadSettings;
	}

	/** max-connections-per-ip; 0 for the server-wide limit. */
	public final int getMaxConnectionsPerIp() {
		return maxConnectionsPerIp;
	}

	public final void setMaxConnectionsPerIp(int maxConnectionsPerIp) {
		this.maxConnectionsPerIp = maxConnectionsPerIp;
	}

	public final PaidServices getPaidServices() {
		return paidServices;
	}

	/** user-groups. */
	public final UserGroupSettings getUserGroupSettings() {
		return userGroupSettings;
	}

	public final SocialConnectSettings getSocialConnect() {
		return socialConnect;
	}

	public final UploadConfig getCustomRoomLogo() {
		return customRoomLogo;
	}

	public final ScreenshotConfig getVideoScreenshot() {
		return videoScreenshot;
	}

	public final boolean isMultiLoginAllowed() {
		return multiLoginAllowed;
	}

	public final void setMultiLoginAllowed(boolean multiLoginAllowed) {
		this.multiLoginAllowed = multiLoginAllowed;
	}

	public final RoomListSettings getRoomList() {
		return roomList;
	}

	/** Replaces the live-help settings. */
	public final void setLiveHelpSettings(ServerConfig liveHelpSettings) {
		this.liveHelpSettings = liveHelpSettings;
	}

	/** Replaces the social-connect settings with the edited ones (SocialConnectEditHandler). */
	public final void setSocialConfig(SocialConnectSettings config) {
		socialConnect.apply(config);
	}

	/** = getAudioVideo(). */
	public final AudioVideoSetting getAudioVideoSetting() {
		return audioVideo;
	}

	/** Replaces the audio/video module settings (EditAudioVideoProcessor). */
	public final void setAudioVideoSetting(AudioVideoSetting audioVideo) {
		this.audioVideo = audioVideo;
	}

	/** Replaces the custom-avatar module settings (EditCustomAvatarHandler). */
	public final void applyUploadConfig(UploadConfig customAvatar) {
		this.customAvatar = customAvatar;
	}

	private final ThrottleConfig throttleConfig = new ThrottleConfig();

	/** The throttle control settings (ThrottleControl). */
	public final ThrottleConfig getThrottleConfig() {
		return throttleConfig;
	}
}
