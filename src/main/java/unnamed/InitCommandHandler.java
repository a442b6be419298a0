/*
 * Runs the handshake for a new client connection and answers with either a rejection code or a
 * full Init element. handle checks a series of rules in order: the connection is registered, the
 * address is IPv4, the group exists, the ban list and user and IP limits allow it, and the client
 * version, site key, domain and requested mode are acceptable. The first failing check sets the
 * reply, and every later check is skipped once a reply is set. If no check fails, a ClientSession
 * is created and registered with both the server and the group, and the group is notified. The
 * Init reply then carries the group's settings: filters, rooms, file transfer, mute, social and
 * server information. addCapabilityParams adds the audio and video part. A single shared instance
 * is reached through getInstance.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.UUID;

import org.apache.log4j.Logger;

import sun.net.util.IPAddressUtil;

/**
 * Singleton: the constructor is private, and the only instance is created once in the static
 * block.
 */
public class InitCommandHandler implements CommandHandler {
    private final Logger log;
    private static final InitCommandHandler INSTANCE;
    
    static {
        INSTANCE = new InitCommandHandler();
    }
    
    public static InitCommandHandler getInstance() {
        return INSTANCE;
    }
    
    private InitCommandHandler() {
        log = Logger.getLogger(InitCommandHandler.class);
    }
    
    @Override
    public final void handle(final Connection connection, final Object payload) {
        final XmlElement request = (XmlElement)payload;
        // The connection must still be in ConnectionGuard.connections. Removing it here means a
        // second INIT on the same connection finds nothing, is logged and closes the connection.
        if (ConnectionGuard.connections.remove(connection) == null) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "Error connection INIT command -- " + connection, 0));
            connection.close();
            return;
        }
        XmlElement reply = null;
        String ip = "";
        if (connection.hasRemoteAddress()) {
            try {
                // Any failure to read the address leaves ip empty, which the next check rejects.
                ip = connection.getRemoteAddress().getHostAddress();
            }
            catch (Exception e) {
                ip = "";
            }
        }
        // Blank addresses and anything other than an IPv4 literal close the connection with no
        // reply.
        if (ip.trim().length() == 0 || !IPAddressUtil.isIPv4LiteralAddress(ip)) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "Error ip address -- " + ip, 0));
            connection.close();
            return;
        }
        final long ct = System.currentTimeMillis();
        final String st = String.valueOf(ct);
        ChatGroup group = null;
        String listRoom = "";
        String initRoom = "";
        String version = "";
        String account = "";
        // sidLen stays 0 when no sid is sent. That counts as no account for the length check
        // below, and a fresh id is generated later.
        int sidLen = 0;
        int chatMode = 0;
        // A chatmode that is not numeric throws NumberFormatException here, before any reply
        // exists.
        if (request.getChild("chatmode") != null) {
            chatMode = Integer.parseInt(request.getChild("chatmode").getText());
        }
        if (request.getChild("sid") != null) {
            account = request.getChild("sid").getText().trim();
            sidLen = account.length();
        }
        if (request.getChild("g") == null) {
            reply = ReplyUtil.replyCode2;
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "Reject the connection -- no init group parameter", 0));
        }
        else {
            // The requested group name is used only for mode types 2, 3 and 8. Every other mode
            // type always joins the group named default.
            final String gname = (com.topcmm.jchat.ChatServer.getConfig().getSettings().getModeType() == 2 || com.topcmm.jchat.ChatServer.getConfig().getSettings().getModeType() == 3 || com.topcmm.jchat.ChatServer.getConfig().getSettings().getModeType() == 8) ? request.getChild("g").getText() : "default";
            if (!ChatGroup.exists(gname)) {
                reply = ReplyUtil.replyCode2;
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "Reject the connection -- group name isn't exist -- " + gname, 0));
            }
            else {
                group = ChatGroup.find(gname);
            }
        }
        // Whenever reply is still null here, the group was found, so group is not null. Mode 4
        // connections skip the ban list and the user and connection limits.
        if (reply == null && chatMode != 4) {
            // A sid that is present but not exactly 36 characters is treated like a ban. For
            // example, a 10-character sid gets replyCode3.
            if (group.getBlockList().contains(new RangeEntry(null, ip, account)) || (sidLen > 0 && sidLen != 36)) {
                reply = ReplyUtil.replyCode3;
                group.logMessage("Reject the connection -- this ip or session is baned -- " + ip + " -- " + account);
            }
            else if (group.getChatMode().getSettings().getMaxUsers() != 0 && group.getUserCount() >= group.getChatMode().getSettings().getMaxUsers()) {
                // Mode types 5 and 8 get a separate rejection code when the user limit is reached.
                // The limit is checked only when getMaxUsers is not 0.
                if (group.getChatMode().getSettings().getModeType() == 5 || group.getChatMode().getSettings().getModeType() == 8) {
                    reply = ReplyUtil.replyCodeTyped;
                }
                else {
                    reply = ReplyUtil.replyCode4;
                }
                final StringBuffer logData = new StringBuffer(ConfigHelper.formatConfig(ZipHeaderTemplate2.ZIP_HEADER_BYTES));
                logData.append(group.getChatMode().getSettings().getMaxUsers());
                group.logMessage(logData.toString());
                // After a rejection for being full, the group starter gets the current time to
                // check the group's usage.
                com.topcmm.jchat.ChatServer.getGroupStarter().checkUsageLimit(group, ct);
            }
            else if (request.findChild("d") != null) {
                reply = request.findChild("d");
            }
            else if (group.getMaxConnections() > 0 && group.getUserRegistry().size() >= group.getMaxConnections()) {
                reply = ReplyUtil.replyCode4;
                group.logMessage("Reject the connection -- reach the max connections for this group -- " + group.getMaxConnections());
            }
        }
        // The group's own per-IP limit applies when it is greater than 0. Otherwise the
        // server-wide limit kept by ConnectionGuard applies.
        if (reply == null && chatMode != 4) {
            if (group.getMaxConnectionsPerIp() > 0) {
                if (group.isIpLimitReached(ip)) {
                    reply = ReplyUtil.replyCode4;
                    group.logMessage("Reject the connection -- reach the max connections from one IP for this group -- " + group.getMaxConnectionsPerIp() + " -- " + ip);
                }
            }
            else if (ConnectionGuard.exceedsIpLimit(ip)) {
                reply = ReplyUtil.replyCode4;
                group.logMessage("Reject the connection -- reach the max connections from one IP -- " + com.topcmm.jchat.ChatServer.maxIpConnections + " -- " + ip);
            }
        }
        if (reply == null) {
            if (request.getChild("v") == null) {
                reply = ReplyUtil.replyCode6;
            }
            else {
                version = request.getChild("v").getText();
                // A version is accepted if it is in supportedVersions. It is also accepted if the
                // group is downward compatible and the version is in legacyVersions.
                if (!com.topcmm.jchat.ChatServer.supportedVersions.contains(version) && (!group.isDownwardCompatible() || !com.topcmm.jchat.ChatServer.legacyVersions.contains(version))) {
                    reply = ReplyUtil.replyCode6;
                    if (SystemInfo.defaultLevel != 3) {
                        LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "error client version -- " + version, 0));
                    }
                }
            }
        }
        // The site key is compared only when the client sends one. A missing k skips the check.
        if (reply == null && request.getChild("k") != null) {
            final String sitekey = request.getChild("k").getText();
            if (!sitekey.equals(group.getSiteKey())) {
                reply = ReplyUtil.replyCode7;
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "error sitekey -- " + sitekey, 3));
            }
        }
        // Unless any domain is allowed, the client must send d, and the policy must allow that
        // domain for this group.
        if (reply == null && !com.topcmm.jchat.ChatServer.allowAnyDomain) {
            if (request.getChild("d") == null) {
                reply = ReplyUtil.replyCode6;
                if (SystemInfo.defaultLevel != 3) {
                    LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "no domain attribute, error client version!", 0));
                }
            }
            else {
                final String domain = request.getChild("d").getText();
                if (!com.topcmm.jchat.ChatServer.getPolicy().isAllowed(group, domain)) {
                    reply = ReplyUtil.replyCode10;
                }
            }
        }
        if (reply == null) {
            // A client asking for mode 5 or 6 while that feature is off gets one of two codes. The
            // code depends on whether the chat mode permits the feature at all.
            if (chatMode == 5 && !group.getLiveHelpSettings().isEnabled()) {
                if (group.getChatMode().getSettings().isLiveHelpAllowed()) {
                    reply = ReplyUtil.replyCode14;
                }
                else {
                    reply = ReplyUtil.replyCode12;
                }
            }
            else if (chatMode == 6 && !group.getLiveShow().isEnabled()) {
                if (group.getChatMode().getSettings().isSpeechAllowed()) {
                    reply = ReplyUtil.replyCode19;
                }
                else {
                    reply = ReplyUtil.replyCode18;
                }
            }
        }
        // The compression flag is set before any reply is sent, so it also applies to a rejection.
        if (request.getChild("zip") != null && request.getChild("zip").getText().equals("1")) {
            connection.setAttribute("z", "1");
        }
        // All rejections end here, after one reply. None of the session setup below runs for them.
        if (reply != null) {
            connection.send(reply, true);
            return;
        }
        if (request.getChild("listroom") != null) {
            listRoom = request.getChild("listroom").getText();
        }
        if (request.getChild("initroom") != null) {
            initRoom = request.getChild("initroom").getText().trim();
            Room initial = null;
            // Only in mode type 6 is the requested initial room looked up and replaced by the name
            // the registry stores. A room that is not found keeps the name as sent.
            if (group.getChatMode().getSettings().getModeType() == 6) {
                initial = com.topcmm.jchat.ChatServer.getServerRegistry().findRoom(group.getName(), initRoom);
            }
            if (initial != null) {
                initRoom = initial.getName();
            }
        }
        if (request.getChild("domain") != null) {
            connection.setDomain(request.getChild("domain").getText());
        }
        // The client's sid is kept only if it is 36 characters long and splits into at least five
        // dash-separated parts. Otherwise a random UUID replaces it. This guarantees the five
        // parts used for the access key below.
        if (sidLen != 36 || account.split("-").length < 5) {
            account = UUID.randomUUID().toString();
        }
        String sid = account;
        String usid = null;
        // Non-secure HTTP channels are addressed by the session id, all others by the connection id
        if (!(connection instanceof HttpChannel) || ((HttpChannel)connection).isSecure()) {
            usid = String.valueOf(connection.getId());
        }
        else {
            usid = sid;
        }
        connection.setSessionId(usid);
        // Milliseconds since the group started, without sign. This value is sent as ut and
        // compared with the lock threshold.
        final long ut = Math.abs(ct - group.getStartTime());
        final ClientSession session = new ClientSession(usid, sid, group);
        session.setRegion(com.topcmm.jchat.ChatServer.geoLookup.lookupRegion(ip));
        session.setClientIp(ip);
        session.setConnection(connection);
        session.setClientVersion(version);
        try {
            // Only the text before the last dot is parsed as the version number, so 6.2.1 becomes
            // 6.2f. A version with no dot makes substring throw, and the number falls back to
            // 0.0f.
            session.setVersionNumber(Float.parseFloat(version.substring(0, version.lastIndexOf(46))));
        }
        catch (Exception e) {
            session.setVersionNumber(0.0f);
        }
        session.setChatMode(chatMode);
        session.setAddress(sid);
        session.setNickname(initRoom);
        // The session is registered with the server and with the group under usid before event 0
        // fires and before the Init reply is sent.
        com.topcmm.jchat.ChatServer.getSessionManager().register(usid, session);
        group.getUserRegistry().register(usid, session);
        group.events.fire(session, 0);
        final XmlElement rsp = new XmlElement("Init");
        rsp.addAttribute("usid", usid);
        rsp.addAttribute("sid", sid);
        rsp.addAttribute("ct", String.valueOf(ct));
        rsp.addAttribute("dwcp", group.isDownwardCompatible() ? "1" : "0");
        rsp.addAttribute("ut", String.valueOf(ut));
        rsp.addAttribute("uuid", UUID.randomUUID().toString());
        rsp.addAttribute("st", st);
        if (group.getEncryptMessage().isEnabled()) {
            // initCipher must run before getCipherText, which returns the value sent to the client
            // as iem.
            session.initCipher();
            final String userPublicKey = session.getCipherText();
            rsp.addAttribute("iem", userPublicKey);
            if (SystemInfo.defaultLevel != 3) {
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), "user pubkey: " + userPublicKey, 3));
            }
        }
        if (!group.isDownwardCompatible()) {
            String ak = sid;
            final KeyCipher cipher = group.getKeyStore().getStrategy();
            final long ts = System.currentTimeMillis();
            // Access key: the sid's dash-separated parts reordered around the current time, then encrypted
            final String[] strs = ak.split("-");
            // For a sid of a-b-c-d-e and time ts, the text encrypted is b, e, a, ts, d, c joined
            // together.
            final StringBuffer keyBuf = new StringBuffer();
            keyBuf.append(strs[1]);
            keyBuf.append(strs[4]);
            keyBuf.append(strs[0]);
            keyBuf.append(ts);
            keyBuf.append(strs[3]);
            keyBuf.append(strs[2]);
            ak = cipher.encrypt(keyBuf.toString());
            group.getKeyStore().getStrategy();
            long msqsid = 0L;
            final SecureRandom ran = new SecureRandom();
            // The remainder lies between -999999 and 999999, and taking the absolute value gives 0
            // to 999999. The client receives this number encrypted as msqsid, while the session
            // stores the plain value as its last-seen number.
            long number = ran.nextLong() % 1000000L;
            number = Math.abs(number);
            msqsid = number;
            final String msqsidItem = group.getKeyStore().getStrategy().encrypt(String.valueOf(msqsid));
            rsp.addAttribute("ak", ak);
            rsp.addAttribute("msqsid", msqsidItem);
            session.setLastSeen(msqsid);
        }
        rsp.addAttribute("mul", String.valueOf(group.getMaxUserIdLength()));
        rsp.addAttribute("mpl", String.valueOf(group.getMaxPasswordLength()));
        rsp.addAttribute("mel", String.valueOf(group.getMaxEmailLength()));
        rsp.addAttribute("ti", String.valueOf(group.getTalkInterval()));
        rsp.addAttribute("uit", String.valueOf(com.topcmm.jchat.ChatServer.uitSetting));
        // iod is 0 for integration types 0 and 8 and 1 for all others.
        rsp.addAttribute("iod", (group.getIntegratedType() == 0 || group.getIntegratedType() == 8) ? "0" : "1");
        rsp.addAttribute("eur", group.isUserRegisterEnabled() ? "1" : "0");
        rsp.addAttribute("mcm", group.getModeratedChat().isEnabled() ? "1" : "0");
        rsp.addAttribute("iam", group.getInvisibleAdmin().isEnabled() ? "1" : "0");
        addCapabilityParams(rsp, group);
        final XmlElement filterItem = new XmlElement("Filter");
        filterItem.addAttribute("replace", group.getWordFilter().getReplacement());
        filterItem.addAttribute("eabfltun", group.getWordFilter().isEnabled() ? "1" : "0");
        final Iterator iter = group.getWordFilter().replacedWordsIterator();
        while (iter.hasNext()) {
            final FilterEntry entry = (FilterEntry)iter.next();
            final String word = entry.getWord();
            // Empty filter words are left out of the Filter element.
            if (word.length() > 0) {
                final XmlElement wordItem = new XmlElement("word");
                wordItem.addAttribute("value", word);
                filterItem.addChild(wordItem);
            }
        }
        rsp.addChild(filterItem);
        // Rooms are hidden by default when public messages are not allowed, and the client's
        // hideroom flag overrides that default. When an initial room is named, hiding is turned
        // off and the room list is narrowed to that one room.
        boolean hideroom = false;
        if (session.getChatMode() != 4) {
            hideroom = !group.getMessagePolicy().isPublicAllowed();
            if (request.getChild("hideroom") != null) {
                hideroom = request.getChild("hideroom").getText().equals("1");
            }
            if (hideroom && initRoom.length() > 0) {
                listRoom = initRoom;
                hideroom = false;
            }
        }
        rsp.addAttribute("ecn", group.getChangeNick().isEnabled() ? "1" : "0");
        rsp.addAttribute("mml", String.valueOf(group.getMessagePolicy().getMaxLengthOfTextMessage()));
        rsp.addAttribute("mpr", String.valueOf(group.getMessagePolicy().getParticipateRoomsLimit()));
        final String eull = group.getImageTransferConfig().isLobbyEnabled() ? "1" : "0";
        final String eulp = group.getImageTransferConfig().isPrivateEnabled() ? "1" : "0";
        rsp.addAttribute("eull", eull);
        rsp.addAttribute("eulp", eulp);
        // The upload addresses, sizes and thumbnail settings are sent only when the chat mode has
        // social features. The lobby and private flags above are always sent.
        if (group.getChatMode().getSettings().hasSocialFeatures()) {
            rsp.addAttribute("uu", group.getImageTransferConfig().getUploadUrl());
            rsp.addAttribute("du", group.getImageTransferConfig().getDownloadUrl());
            rsp.addAttribute("mus", String.valueOf(group.getImageTransferConfig().getMaxUploadSize()));
            rsp.addAttribute("ih", String.valueOf(group.getImageTransferConfig().getThumbnailHeight()));
            rsp.addAttribute("iw", String.valueOf(group.getImageTransferConfig().getThumbnailWidth()));
            rsp.addAttribute("agu", group.getImageTransferConfig().isGuestAllowed() ? "1" : "0");
            rsp.addAttribute("ali", group.getImageTransferConfig().isAutoLoadImage() ? "1" : "0");
        }
        rsp.addAttribute("ew", group.getWhiteBoard().isEnabled() ? "1" : "0");
        // Whiteboard addresses, codes and size are sent only when the chat mode has web features.
        if (group.getChatMode().getSettings().hasWebFeatures()) {
            rsp.addAttribute("wuri", group.getFmsTargetUri());
            rsp.addAttribute("wudp", group.getWhiteBoard().getPrimaryCode());
            rsp.addAttribute("wump", group.getWhiteBoard().getSecondaryCode());
            rsp.addAttribute("wh", String.valueOf(group.getWhiteBoard().getHeight()));
            rsp.addAttribute("ww", String.valueOf(group.getWhiteBoard().getWidth()));
        }
        rsp.addAttribute("ebl", group.getFriendList().isEnabled() ? "1" : "0");
        rsp.addAttribute("tz", String.valueOf(group.getDateFormatHolder().getOffsetMinutes()));
        rsp.addAttribute("llurl", group.getLogoHref());
        rsp.addAttribute("lsrc", group.getLogoSrc());
        rsp.addAttribute("pmrt", String.valueOf(group.getPostNotifier().getPostFrequencyLimit()));
        rsp.addAttribute("fms", String.valueOf(group.getFmsTargetUri()));
        // Mode 4 always receives room information. Other modes receive it unless the rooms are
        // hidden.
        if (!hideroom || session.getChatMode() == 4) {
            rsp.addChild(group.buildRoomInfo(session.getChatMode(), listRoom, initRoom, connection));
        }
        // Live help settings go only to mode 4 and mode 5 sessions.
        if (session.getChatMode() == 4 || session.getChatMode() == 5) {
            rsp.addChild(ServerConfigXml.writeNode(new XmlElement("livehelp"), group.getLiveHelpSettings()));
        }
        rsp.addAttribute("ehw", group.getHandWriting().isEnabled() ? "1" : "0");
        rsp.addAttribute("lv", String.valueOf(group.getChatMode().getSettings().getModeType()));
        rsp.addAttribute("ld", group.getChatMode().getSettings().getLocale());
        // The lck attribute is added only when locking is enabled and ut falls outside the
        // configured threshold. Its value comes from the chat mode's encodeLock with the request
        // time.
        if (group.getChatMode().getSettings().isLockEnabled() && (ut > com.topcmm.jchat.ChatServer.lockThreshold || ut < 0L)) {
            rsp.addAttribute("lck", ((ChatMode)group.getChatMode()).encodeLock(ct));
        }
        final FileTransferConfig ftc = group.getFileTransfer();
        final XmlElement ftiItem = new XmlElement("ft");
        ftiItem.addAttribute("e", ftc.isEnabled() ? "1" : "0");
        ftiItem.addAttribute("uu", ftc.getUploadURL());
        ftiItem.addAttribute("du", ftc.getDownloadURL());
        ftiItem.addAttribute("mfs", String.valueOf(ftc.getMaxFileSize()));
        ftiItem.addAttribute("p", ftc.getPermission());
        ftiItem.addAttribute("ae", ftc.getAcceptedExtensions());
        rsp.addChild(ftiItem);
        final MuteSettings mediaSettings = group.getMuteSettings();
        final XmlElement mediaSettingsItem = new XmlElement("mt");
        mediaSettingsItem.addAttribute("e", mediaSettings.isEnabled() ? "1" : "0");
        mediaSettingsItem.addAttribute("amt", mediaSettings.isAutoMute() ? "1" : "0");
        mediaSettingsItem.addAttribute("to", String.valueOf(mediaSettings.getTimeout()));
        rsp.addChild(mediaSettingsItem);
        final MessageReadSettings mrs = group.getMessageReadSettings();
        final XmlElement mrsItem = new XmlElement("mrs");
        mrsItem.addAttribute("eab", mrs.isEnabled() ? "1" : "0");
        rsp.addChild(mrsItem);
        // smus carries the count from the server information object.
        rsp.addAttribute("smus", String.valueOf(com.topcmm.jchat.ChatServer.getServerInfo().getCount()));
        rsp.addAttribute("egm", group.getGame().isEnabled() ? "1" : "0");
        rsp.addAttribute("els", group.getLiveShow().isEnabled() ? "1" : "0");
        rsp.addAttribute("egl", group.isGuestLoginEnabled() ? "1" : "0");
        final StatusFlag sf = group.getAffiliateConfig();
        final XmlElement sfiItem = new XmlElement("afl");
        sfiItem.addAttribute("e", sf.getEnabled() ? "1" : "0");
        sfiItem.addAttribute("id", sf.getMessage());
        sfiItem.addAttribute("adw", sf.getLabel());
        rsp.addChild(sfiItem);
        rsp.addAttribute("rqstvc", "1");
        final XmlElement socialItem = new XmlElement("sccnct");
        // Social connect parameters are added by the shared helper with its flag set to false.
        SocialConnectHandler.appendSocialParams(socialItem, group, false);
        rsp.addChild(socialItem);
        final XmlElement clItem = new XmlElement("cstmrlg");
        clItem.addAttribute("eab", group.getCustomRoomLogo().isEnabled() ? "1" : "0");
        clItem.addAttribute("uu", group.getCustomRoomLogo().getUploadUrl());
        clItem.addAttribute("du", group.getCustomRoomLogo().getDownloadUrl());
        clItem.addAttribute("mfs", String.valueOf(group.getCustomRoomLogo().getMaxFileSize()));
        rsp.addChild(clItem);
        // The server information element closes the reply, and the reply is then sent through the
        // session rather than directly on the connection.
        rsp.addChild(com.topcmm.jchat.ChatServer.getServerRegistry().buildServerInfo(com.topcmm.jchat.ChatServer.getServerInfo()));
        session.send(rsp);
    }
    
    /**
     * Adds nothing unless the chat mode has audio or video conference. The current mode's settings
     * become attributes on rsp. Every mode allowed by the chat mode is listed under advdmds, and
     * the video effects are listed under vdefcs.
     */
    private static void addCapabilityParams(final XmlElement rsp, final ChatGroup group) {
        if (group.getChatMode().getSettings().hasAudio() || group.getChatMode().getSettings().hasVideoConference()) {
            final Settings modeCfg = group.getAudioVideo().getModes().getCurrent();
            rsp.addAttribute("ea", group.getAudioVideo().isAudioEnabled() ? "1" : "0");
            rsp.addAttribute("ev", group.getAudioVideo().isVideoEnabled() ? "1" : "0");
            rsp.addAttribute("nr", modeCfg.isHidden() ? "1" : "0");
            // anr, mnr and avm have fixed values and do not depend on the mode.
            rsp.addAttribute("anr", "0");
            rsp.addAttribute("csoa", modeCfg.isPersistent() ? "1" : "0");
            rsp.addAttribute("mnr", "0");
            rsp.addAttribute("csom", modeCfg.isLoggable() ? "1" : "0");
            rsp.addAttribute("avm", "1");
            rsp.addAttribute("uri", group.getFmsTargetUri());
            rsp.addAttribute("mw", String.valueOf(modeCfg.getLimit()));
            rsp.addAttribute("ag", modeCfg.isEnabled() ? "1" : "0");
            rsp.addAttribute("bcad", modeCfg.isBroadcastAudio() ? "1" : "0");
            rsp.addAttribute("slthdfr", modeCfg.isSearchable() ? "1" : "0");
            rsp.addAttribute("sltad", modeCfg.isJoinable() ? "1" : "0");
            rsp.addAttribute("sltvd", modeCfg.isListed() ? "1" : "0");
            rsp.addAttribute("cptwd", String.valueOf(modeCfg.getWidth()));
            rsp.addAttribute("cptht", String.valueOf(modeCfg.getHeight()));
            rsp.addAttribute("ogbw", String.valueOf(modeCfg.getBitrate()));
            rsp.addAttribute("qlt", String.valueOf(modeCfg.getQuality()));
            rsp.addAttribute("fps", String.valueOf(modeCfg.getFps()));
            rsp.addAttribute("cstmsz", modeCfg.isCustomSize() ? "1" : "0");
            rsp.addAttribute("cstmqlt", modeCfg.isCustomQuality() ? "1" : "0");
            rsp.addAttribute("atpb", modeCfg.isFrozen() ? "1" : "0");
            rsp.addAttribute("atop", modeCfg.isAutoOpen() ? "1" : "0");
            rsp.addAttribute("pblcavlmt", String.valueOf(modeCfg.getScore()));
            final XmlElement advdmds = new XmlElement("advdmds");
            advdmds.addAttribute("dftmd", group.getAudioVideo().getModes().getDefaultMode());
            for (final Settings mode : group.getAudioVideo().getModes().getAll()) {
                // A mode titled video-conference is listed only when the chat mode has video
                // conference, and any other mode only when it has audio. The title is compared
                // without regard to case.
                if ((group.getChatMode().getSettings().hasAudio() || mode.getTitle().equalsIgnoreCase("video-conference")) && (group.getChatMode().getSettings().hasVideoConference() || !mode.getTitle().equalsIgnoreCase("video-conference"))) {
                    // Each listed mode becomes an element named after its title, so titles must be
                    // valid element names.
                    final XmlElement item = new XmlElement(mode.getTitle());
                    item.addAttribute("csoa", mode.isPersistent() ? "1" : "0");
                    item.addAttribute("csom", mode.isLoggable() ? "1" : "0");
                    item.addAttribute("mw", String.valueOf(mode.getLimit()));
                    item.addAttribute("ag", mode.isEnabled() ? "1" : "0");
                    item.addAttribute("slthdfr", mode.isSearchable() ? "1" : "0");
                    item.addAttribute("sltad", mode.isJoinable() ? "1" : "0");
                    item.addAttribute("sltvd", mode.isListed() ? "1" : "0");
                    item.addAttribute("cptwd", String.valueOf(mode.getWidth()));
                    item.addAttribute("cptht", String.valueOf(mode.getHeight()));
                    item.addAttribute("ogbw", String.valueOf(mode.getBitrate()));
                    item.addAttribute("qlt", String.valueOf(mode.getQuality()));
                    item.addAttribute("fps", String.valueOf(mode.getFps()));
                    item.addAttribute("cstmsz", mode.isCustomSize() ? "1" : "0");
                    item.addAttribute("cstmqlt", mode.isCustomQuality() ? "1" : "0");
                    item.addAttribute("atpb", mode.isFrozen() ? "1" : "0");
                    item.addAttribute("pblcavlmt", String.valueOf(mode.getScore()));
                    item.addAttribute("nr", mode.isHidden() ? "1" : "0");
                    advdmds.addChild(item);
                }
            }
            rsp.addChild(advdmds);
            final XmlElement vdefcs = new XmlElement("vdefcs");
            vdefcs.addAttribute("eab", group.getAudioVideo().getVideoEffects().isEnabled() ? "1" : "0");
            // Each effect is listed even when effects are disabled. Only eab shows whether they
            // are enabled.
            for (final VideoEffect vd : group.getAudioVideo().getVideoEffects().getItems()) {
                final XmlElement i = new XmlElement("i");
                i.addAttribute("cgid", String.valueOf(vd.getCategoryId()));
                i.addAttribute("n", vd.getName());
                i.addAttribute("tb", vd.getThumb());
                i.addAttribute("s", vd.getSrc());
                vdefcs.addChild(i);
            }
            rsp.addChild(vdefcs);
        }
    }
}
