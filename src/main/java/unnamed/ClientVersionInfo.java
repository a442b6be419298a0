package unnamed;

/**
 * The licence record of a group (ChatMode.getSettings()) or of the server
 * (ChatServer.getConfig().getSettings()): the product data and what the licence allows.
 * <p>
 * A new record is the unlicensed one: every module off, the numbers 0 (0 is "no limit" to the
 * callers), edition type 0. RecordLoader fills it from a verified key line
 * {@code name;domain;email;number;number;flags}, and takes the product data (name, version, build,
 * edition type) from the server's record.
 * <p>
 * What each check reads:
 * <ul>
 * <li>getUserName(): first field (the licensee); getLocale(): second field (the "ld" of the INIT
 * reply); getEmail(): third field (the address of the user-limit mails).</li>
 * <li>firstNumber, secondNumber, flags: the two numbers and the flag characters of the line, kept
 * as given; no check reads them.</li>
 * <li>getMaxUsers(): width, characters 0-3 of the flags (users a group may hold).
 * getGroupLimit(): height, characters 4-7 (groups the server may start).</li>
 * <li>getModeType() = getLicenseType() = getType() = getPlatform(): the edition type 0..8, from the
 * product data; getName() = getProductName() (the edition name).
 * getVersion() = getProtocolVersion() = getProductVersion().</li>
 * <li>isLockEnabled(): hidden (RecordLoader clears it for every verified key).</li>
 * <li>isIpAllowed(): ipAllowed (an edition property the key does not carry).</li>
 * <li>One flag a module, flag N being character N of the flags, in the order GroupInitializer
 * reads the modules: flag8 hasModeratedChatModule() (= isModeratedChatEnabled()), flag9
 * isAvailable() (the change-nick module; on in every verified key), flag10
 * hasInvisibleAdminModule(), flag11 hasEncryptMessageModule(), flag12 hasEventChatModule() (=
 * isSupported()), flag13 hasAudioVideoModule() (= hasAudio()), flag14 hasVideoConferenceModule()
 * (= hasVideoConference() = hasVideo()), flag15 hasImageTransferModule(), flag16
 * hasWhiteBoardModule(), flag17 hasFriendListModule(), flag18 hasAvatarChatModule(), flag19
 * hasFileTransferModule(), flag20 hasHandWritingModule(), flag21 hasImInvitationModule(), flag22
 * hasLiveShowModule(), flag23 hasCustomAvatarModule() (= hasCustomAvatar()), flag24
 * hasPayPerMinuteModule() (= isPayPerMinutesEnabled()), flag25 hasPostNotifierModule(), flag26
 * isLiveHelpAllowed(), flag27 isSpeechAllowed(), flag28 hasSocialFeatures(), flag29
 * hasWebFeatures(). Flags 22-29 may be missing from a key; they are then off.</li>
 * </ul>
 */
public class ClientVersionInfo {
	private String productName = "";
	private int productVersion;
	private int buildNumber;
	private int platform;
	private String flags = "";
	private String firstField = "";
	private String secondField = "";
	private String thirdField = "";
	private long firstNumber;
	private long secondNumber;
	private int width;
	private int height;
	private boolean hidden;
	private boolean ipAllowed;
	private boolean flag8;
	private boolean flag9;
	private boolean flag10;
	private boolean flag11;
	private boolean flag12;
	private boolean flag13;
	private boolean flag14;
	private boolean flag15;
	private boolean flag16;
	private boolean flag17;
	private boolean flag18;
	private boolean flag19;
	private boolean flag20;
	private boolean flag21;
	private boolean flag22;
	private boolean flag23;
	private boolean flag24;
	private boolean flag25;
	private boolean flag26;
	private boolean flag27;
	private boolean flag28;
	private boolean flag29;

	public final String getProductName() {
		return productName;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final int getProductVersion() {
		return productVersion;
	}

	public final void setProductVersion(int productVersion) {
		this.productVersion = productVersion;
	}

	public final int getBuildNumber() {
		return buildNumber;
	}

	public final void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
	}

	/** The edition type 0..8. */
	public final int getPlatform() {
		return platform;
	}

	public final void setPlatform(int platform) {
		this.platform = platform;
	}

	public final void setFlags(String flags) {
		this.flags = flags;
	}

	public final void setFirstField(String firstField) {
		this.firstField = firstField;
	}

	public final void setSecondField(String secondField) {
		this.secondField = secondField;
	}

	public final void setThirdField(String thirdField) {
		this.thirdField = thirdField;
	}

	public final void setFirstNumber(long firstNumber) {
		this.firstNumber = firstNumber;
	}

	public final void setSecondNumber(long secondNumber) {
		this.secondNumber = secondNumber;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void setIpAllowed(boolean ipAllowed) {
		this.ipAllowed = ipAllowed;
	}

	public final void setFlag8(boolean flag8) {
		this.flag8 = flag8;
	}

	public final void setFlag9(boolean flag9) {
		this.flag9 = flag9;
	}

	public final void setFlag10(boolean flag10) {
		this.flag10 = flag10;
	}

	public final void setFlag11(boolean flag11) {
		this.flag11 = flag11;
	}

	public final void setFlag12(boolean flag12) {
		this.flag12 = flag12;
	}

	public final void setFlag13(boolean flag13) {
		this.flag13 = flag13;
	}

	public final void setFlag14(boolean flag14) {
		this.flag14 = flag14;
	}

	public final void setFlag15(boolean flag15) {
		this.flag15 = flag15;
	}

	public final void setFlag16(boolean flag16) {
		this.flag16 = flag16;
	}

	public final void setFlag17(boolean flag17) {
		this.flag17 = flag17;
	}

	public final void setFlag18(boolean flag18) {
		this.flag18 = flag18;
	}

	public final void setFlag19(boolean flag19) {
		this.flag19 = flag19;
	}

	public final void setFlag20(boolean flag20) {
		this.flag20 = flag20;
	}

	public final void setFlag21(boolean flag21) {
		this.flag21 = flag21;
	}

	public final void setFlag22(boolean flag22) {
		this.flag22 = flag22;
	}

	public final void setFlag23(boolean flag23) {
		this.flag23 = flag23;
	}

	public final void setFlag24(boolean flag24) {
		this.flag24 = flag24;
	}

	public final void setFlag25(boolean flag25) {
		this.flag25 = flag25;
	}

	public final void setFlag26(boolean flag26) {
		this.flag26 = flag26;
	}

	public final void setFlag27(boolean flag27) {
		this.flag27 = flag27;
	}

	public final void setFlag28(boolean flag28) {
		this.flag28 = flag28;
	}

	public final void setFlag29(boolean flag29) {
		this.flag29 = flag29;
	}

	/** The licensee. */
	public final String getUserName() {
		return firstField;
	}

	/** The "ld" value of the INIT reply. */
	public final String getLocale() {
		return secondField;
	}

	/** Where the user-limit mails go. */
	public final String getEmail() {
		return thirdField;
	}

	/** Users a group may hold; 0 is no limit. */
	public final int getMaxUsers() {
		return width;
	}

	/** Groups the server may start; 0 is no limit. */
	public final int getGroupLimit() {
		return height;
	}

	/** The edition type (= getPlatform()). */
	public final int getModeType() {
		return platform;
	}

	/** The edition type (= getPlatform()). */
	public final int getLicenseType() {
		return platform;
	}

	/** The edition type (= getPlatform()). */
	public final int getType() {
		return platform;
	}

	/** The edition name (= getProductName()). */
	public final String getName() {
		return productName;
	}

	/** = getProductVersion(). */
	public final int getVersion() {
		return productVersion;
	}

	/** = getProductVersion(). */
	public final int getProtocolVersion() {
		return productVersion;
	}

	/** Whether the INIT reply carries the client lock. */
	public final boolean isLockEnabled() {
		return hidden;
	}

	/** Whether a private IP address may stand as the connect domain. */
	public final boolean isIpAllowed() {
		return ipAllowed;
	}

	public final boolean hasModeratedChatModule() {
		return flag8;
	}

	/** = hasModeratedChatModule(). */
	public final boolean isModeratedChatEnabled() {
		return flag8;
	}

	/** The change-nick module. */
	public final boolean isAvailable() {
		return flag9;
	}

	public final boolean hasInvisibleAdminModule() {
		return flag10;
	}

	public final boolean hasEncryptMessageModule() {
		return flag11;
	}

	public final boolean hasEventChatModule() {
		return flag12;
	}

	/** = hasEventChatModule(). */
	public final boolean isSupported() {
		return flag12;
	}

	public final boolean hasAudioVideoModule() {
		return flag13;
	}

	/** = hasAudioVideoModule(). */
	public final boolean hasAudio() {
		return flag13;
	}

	public final boolean hasVideoConferenceModule() {
		return flag14;
	}

	/** = hasVideoConferenceModule(). */
	public final boolean hasVideoConference() {
		return flag14;
	}

	/** = hasVideoConferenceModule(). */
	public final boolean hasVideo() {
		return flag14;
	}

	public final boolean hasImageTransferModule() {
		return flag15;
	}

	public final boolean hasWhiteBoardModule() {
		return flag16;
	}

	public final boolean hasFriendListModule() {
		return flag17;
	}

	public final boolean hasAvatarChatModule() {
		return flag18;
	}

	public final boolean hasFileTransferModule() {
		return flag19;
	}

	public final boolean hasHandWritingModule() {
		return flag20;
	}

	public final boolean hasImInvitationModule() {
		return flag21;
	}

	public final boolean hasLiveShowModule() {
		return flag22;
	}

	public final boolean hasCustomAvatarModule() {
		return flag23;
	}

	/** = hasCustomAvatarModule(). */
	public final boolean hasCustomAvatar() {
		return flag23;
	}

	public final boolean hasPayPerMinuteModule() {
		return flag24;
	}

	/** = hasPayPerMinuteModule(). */
	public final boolean isPayPerMinutesEnabled() {
		return flag24;
	}

	public final boolean hasPostNotifierModule() {
		return flag25;
	}

	public final boolean isLiveHelpAllowed() {
		return flag26;
	}

	public final boolean isSpeechAllowed() {
		return flag27;
	}

	public final boolean hasSocialFeatures() {
		return flag28;
	}

	public final boolean hasWebFeatures() {
		return flag29;
	}
}
