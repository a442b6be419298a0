package unnamed;

/**
 * The permissions and limits of one user group (the user-permission element of a user-groups
 * entry). Everything is off, zero or empty until the settings file sets it.
 */
public final class UserPermission {
	private boolean enableLicenseInfo = false;
	private boolean enableCodeGenerator = false;
	private boolean enableBasicSettings = false;
	private boolean enableRoomSettings = false;
	private boolean enableSystemSettings = false;
	private boolean enableUserManagement = false;
	private boolean enableModuleSettings = false;
	private boolean enableSystemManagement = false;
	private boolean enableGameSetting = false;
	private boolean enableIntegrate123LiveHelp = false;
	private boolean enableAffiliate = false;
	private boolean enableSubmitTicket = false;
	private boolean enableFamilySoftware = false;
	private boolean enableMonitorPanel = false;
	private int participateRoomsLimit = 0;
	private boolean enableCustomAvatar = false;
	private boolean enableVirtualCurrency = false;
	private boolean enableSocialConnect = false;
	private boolean canActivateModeratedChatMode = false;
	private boolean canSilenceMute = false;
	private int maxKickTimesPerDay = 0;
	private int maxMuteTimesPerDay = 0;
	private boolean canNotBeKicked = false;
	private boolean canNotBeMuted = false;
	private boolean canEnterFullRoom = false;
	private long maxLengthOfTextMessage = 0L;
	private String icon = "";
	private String color = "";
	private boolean bold = false;
	private int level = 0;
	private String displayName = "";

	public final boolean isEnableLicenseInfo() {
		return enableLicenseInfo;
	}

	public final void setEnableLicenseInfo(boolean enableLicenseInfo) {
		this.enableLicenseInfo = enableLicenseInfo;
	}

	public final boolean isEnableCodeGenerator() {
		return enableCodeGenerator;
	}

	public final void setEnableCodeGenerator(boolean enableCodeGenerator) {
		this.enableCodeGenerator = enableCodeGenerator;
	}

	public final boolean isEnableBasicSettings() {
		return enableBasicSettings;
	}

	public final void setEnableBasicSettings(boolean enableBasicSettings) {
		this.enableBasicSettings = enableBasicSettings;
	}

	public final boolean isEnableRoomSettings() {
		return enableRoomSettings;
	}

	public final void setEnableRoomSettings(boolean enableRoomSettings) {
		this.enableRoomSettings = enableRoomSettings;
	}

	public final boolean isEnableSystemSettings() {
		return enableSystemSettings;
	}

	public final void setEnableSystemSettings(boolean enableSystemSettings) {
		this.enableSystemSettings = enableSystemSettings;
	}

	public final boolean isEnableUserManagement() {
		return enableUserManagement;
	}

	public final void setEnableUserManagement(boolean enableUserManagement) {
		this.enableUserManagement = enableUserManagement;
	}

	public final boolean isEnableModuleSettings() {
		return enableModuleSettings;
	}

	public final void setEnableModuleSettings(boolean enableModuleSettings) {
		this.enableModuleSettings = enableModuleSettings;
	}

	public final boolean isEnableSystemManagement() {
		return enableSystemManagement;
	}

	public final void setEnableSystemManagement(boolean enableSystemManagement) {
		this.enableSystemManagement = enableSystemManagement;
	}

	public final boolean isEnableGameSetting() {
		return enableGameSetting;
	}

	public final void setEnableGameSetting(boolean enableGameSetting) {
		this.enableGameSetting = enableGameSetting;
	}

	public final boolean isEnableIntegrate123LiveHelp() {
		return enableIntegrate123LiveHelp;
	}

	public final void setEnableIntegrate123LiveHelp(boolean enableIntegrate123LiveHelp) {
		this.enableIntegrate123LiveHelp = enableIntegrate123LiveHelp;
	}

	public final boolean isEnableAffiliate() {
		return enableAffiliate;
	}

	public final void setEnableAffiliate(boolean enableAffiliate) {
		this.enableAffiliate = enableAffiliate;
	}

	public final boolean isEnableSubmitTicket() {
		return enableSubmitTicket;
	}

	public final void setEnableSubmitTicket(boolean enableSubmitTicket) {
		this.enableSubmitTicket = enableSubmitTicket;
	}

	public final boolean isEnableFamilySoftware() {
		return enableFamilySoftware;
	}

	public final void setEnableFamilySoftware(boolean enableFamilySoftware) {
		this.enableFamilySoftware = enableFamilySoftware;
	}

	public final boolean isEnableMonitorPanel() {
		return enableMonitorPanel;
	}

	public final void setEnableMonitorPanel(boolean enableMonitorPanel) {
		this.enableMonitorPanel = enableMonitorPanel;
	}

	public final int getParticipateRoomsLimit() {
		return participateRoomsLimit;
	}

	public final void setParticipateRoomsLimit(int participateRoomsLimit) {
		this.participateRoomsLimit = participateRoomsLimit;
	}

	public final boolean isEnableCustomAvatar() {
		return enableCustomAvatar;
	}

	public final void setEnableCustomAvatar(boolean enableCustomAvatar) {
		this.enableCustomAvatar = enableCustomAvatar;
	}

	public final boolean isEnableVirtualCurrency() {
		return enableVirtualCurrency;
	}

	public final void setEnableVirtualCurrency(boolean enableVirtualCurrency) {
		this.enableVirtualCurrency = enableVirtualCurrency;
	}

	public final boolean isEnableSocialConnect() {
		return enableSocialConnect;
	}

	public final void setEnableSocialConnect(boolean enableSocialConnect) {
		this.enableSocialConnect = enableSocialConnect;
	}

	public final boolean canActivateModeratedChatMode() {
		return canActivateModeratedChatMode;
	}

	public final void setCanActivateModeratedChatMode(boolean canActivateModeratedChatMode) {
		this.canActivateModeratedChatMode = canActivateModeratedChatMode;
	}

	public final boolean canSilenceMute() {
		return canSilenceMute;
	}

	public final void setCanSilenceMute(boolean canSilenceMute) {
		this.canSilenceMute = canSilenceMute;
	}

	public final int getMaxKickTimesPerDay() {
		return maxKickTimesPerDay;
	}

	public final void setMaxKickTimesPerDay(int maxKickTimesPerDay) {
		this.maxKickTimesPerDay = maxKickTimesPerDay;
	}

	public final int getMaxMuteTimesPerDay() {
		return maxMuteTimesPerDay;
	}

	public final void setMaxMuteTimesPerDay(int maxMuteTimesPerDay) {
		this.maxMuteTimesPerDay = maxMuteTimesPerDay;
	}

	public final boolean canNotBeKicked() {
		return canNotBeKicked;
	}

	public final void setCanNotBeKicked(boolean canNotBeKicked) {
		this.canNotBeKicked = canNotBeKicked;
	}

	public final boolean canNotBeMuted() {
		return canNotBeMuted;
	}

	public final void setCanNotBeMuted(boolean canNotBeMuted) {
		this.canNotBeMuted = canNotBeMuted;
	}

	public final boolean canEnterFullRoom() {
		return canEnterFullRoom;
	}

	public final void setCanEnterFullRoom(boolean canEnterFullRoom) {
		this.canEnterFullRoom = canEnterFullRoom;
	}

	public final long getMaxLengthOfTextMessage() {
		return maxLengthOfTextMessage;
	}

	public final void setMaxLengthOfTextMessage(long maxLengthOfTextMessage) {
		this.maxLengthOfTextMessage = maxLengthOfTextMessage;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getColor() {
		return color;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** Whether users of the group may be in rooms at all, so that a room list is worth showing. */
	public final boolean isPublicAllowed() {
		return participateRoomsLimit != 0;
	}

	/**
	 * Whether users of the group may send lines of each kind (text from an upload, sound, emotion,
	 * image). The settings file has no switch for these, so every user group may.
	 */
	public final boolean canPostText() {
		return true;
	}

	public final boolean canPostSound() {
		return true;
	}

	public final boolean canPostEmotion() {
		return true;
	}

	public final boolean canPostImage() {
		return true;
	}

	// The names EditUserGroupListHandler reads and writes the licence-info right by.
	public final boolean isOptionA() { return isEnableLicenseInfo(); }
	public final void setOptionA(boolean on) { setEnableLicenseInfo(on); }

	/** A copy holding the same rights and limits. */
	public final UserPermission copy() {
		UserPermission c = new UserPermission();
		c.enableLicenseInfo = enableLicenseInfo;
		c.enableCodeGenerator = enableCodeGenerator;
		c.enableBasicSettings = enableBasicSettings;
		c.enableRoomSettings = enableRoomSettings;
		c.enableSystemSettings = enableSystemSettings;
		c.enableUserManagement = enableUserManagement;
		c.enableModuleSettings = enableModuleSettings;
		c.enableSystemManagement = enableSystemManagement;
		c.enableGameSetting = enableGameSetting;
		c.enableIntegrate123LiveHelp = enableIntegrate123LiveHelp;
		c.enableAffiliate = enableAffiliate;
		c.enableSubmitTicket = enableSubmitTicket;
		c.enableFamilySoftware = enableFamilySoftware;
		c.enableMonitorPanel = enableMonitorPanel;
		c.participateRoomsLimit = participateRoomsLimit;
		c.enableCustomAvatar = enableCustomAvatar;
		c.enableVirtualCurrency = enableVirtualCurrency;
		c.enableSocialConnect = enableSocialConnect;
		c.canActivateModeratedChatMode = canActivateModeratedChatMode;
		c.canSilenceMute = canSilenceMute;
		c.maxKickTimesPerDay = maxKickTimesPerDay;
		c.maxMuteTimesPerDay = maxMuteTimesPerDay;
		c.canNotBeKicked = canNotBeKicked;
		c.canNotBeMuted = canNotBeMuted;
		c.canEnterFullRoom = canEnterFullRoom;
		c.maxLengthOfTextMessage = maxLengthOfTextMessage;
		c.icon = icon;
		c.color = color;
		c.bold = bold;
		c.level = level;
		c.displayName = displayName;
		return c;
	}

	/** Every admin-panel right on: the built-in superadmin user group. */
	static UserPermission allRights() {
		UserPermission p = new UserPermission();
		p.enableLicenseInfo = p.enableCodeGenerator = p.enableBasicSettings = p.enableRoomSettings = true;
		p.enableSystemSettings = p.enableUserManagement = p.enableModuleSettings = p.enableSystemManagement = true;
		p.enableGameSetting = p.enableIntegrate123LiveHelp = p.enableAffiliate = p.enableSubmitTicket = true;
		p.enableFamilySoftware = p.enableMonitorPanel = true;
		p.enableCustomAvatar = p.enableVirtualCurrency = p.enableSocialConnect = true;
		p.canActivateModeratedChatMode = p.canSilenceMute = true;
		return p;
	}
}
