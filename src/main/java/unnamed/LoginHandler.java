/*
 * Handles login requests and builds the login reply. When the group is not downward compatible,
 * handle first matches the request's "ak" key against the session address. It then reads the user
 * id and password, passing the password through the session's property lookup when message
 * encryption is on, and notes whether MD5 login was asked for. Finally it hands these, the room
 * matching the nickname and the LoginChecker's verdict to the group's session router.
 * sendLoginResult is the static builder of the Login reply: it adds the full group configuration
 * and fires a login event for successful results.
 */
package unnamed;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

public class LoginHandler extends BaseRequestHandler {

    private static Logger logger = Logger.getLogger(LoginHandler.class);

    /**
     * The constructor is private and only one instance is created, so every login shares this
     * checker.
     */
    private final LoginChecker loginChecker = new LoginChecker(this);

    private static String[] RESULT_MESSAGES = new String[] { "LOGIN_SUCCESS",
        "LOGIN_PASSWD_ERROR", "LOGIN_NICK_EXIST", "LOGIN_ERROR",
        "LOGIN_ERROR_NOUSERID", "LOGIN_SUCCESS_ADMIN", "LOGIN_NOT_ALLOW_GUEST",
        "LOGIN_USER_BANED", "LOGIN_ERROR_NOT_VALID_USERID",
        "LOGIN_NEED_ROOM_PASSWORD", "LOGIN_ERROR_AUTH_URL_CONNECTION_TIMEOUT",
        "LOGIN_ERROR_AUTH_URL_RETURN_VALUE_FORMAT_ERROR", "LOGIN_ASYNC" };

    private static final LoginHandler instance = new LoginHandler();

    public static LoginHandler getInstance() {
        return instance;
    }

    private LoginHandler() {
    }

    public static void sendLoginResult(ChatGroup cg, ChatUser session, int result) {
        XmlElement response = new XmlElement("Login");
        // 0 = login success, 5 = admin login success
        if (result == 0 || result == 5) {
            // Chat mode 4 skips the server, timeout, limit and client settings block. The user
            // info, message-log, hash and event steps below still run.
            if (session.getChatMode() != 4) {
                response.setAttribute("eec", cg.getEventChat().isEnabled() ? "1" : "0");
                response.setAttribute("csid", ChatServer.getInstance().getName());
                response.setAttribute("cn", String.valueOf(cg.getUserRegistry().size()));
                response.setAttribute("ln", String.valueOf(cg.getLoginCount()));
                response.setAttribute("cto", String.valueOf(ChatServer.connectTimeout));
                response.setAttribute("kat", String.valueOf(ChatServer.keepAliveTimeout));
                response.setAttribute("ito", String.valueOf(ChatServer.idleTimeout));
                response.setAttribute("eur", cg.isUserRegisterEnabled() ? "1" : "0");
                response.setAttribute("egl", cg.isGuestLoginEnabled() ? "1" : "0");
                response.setAttribute("espumh", cg.getMessageLogSettings().isPublicEnabled() ? "1" : "0");
                response.setAttribute("esprmh", cg.getMessageLogSettings().isPrivateEnabled() ? "1" : "0");
                response.setAttribute("rmm", "1");
                response.setAttribute("fs", SystemInfo.FILE_SEPARATOR);
                response.setAttribute("idb", String.valueOf(cg.getIntegratedType()));
                response.setAttribute("uc", cg.getAuthCharset());
                response.setAttribute("au", cg.getAuthUrl());
                response.setAttribute("mc", String.valueOf(cg.getMaxConnections()));
                response.setAttribute("kbt", String.valueOf(cg.getKickBanTimeout()));
                response.setAttribute("mul", String.valueOf(cg.getMaxUserIdLength()));
                response.setAttribute("mpl", String.valueOf(cg.getMaxPasswordLength()));
                response.setAttribute("mel", String.valueOf(cg.getMaxEmailLength()));
                response.setAttribute("mcme", String.valueOf(cg.getMaxCachedMessages()));
                response.setAttribute("rllts", String.valueOf(cg.events.getTotal()));
                response.setAttribute("lrlldt", String.valueOf(cg.events.getLastTime()));
                response.setAttribute("rlltni", String.valueOf(MessageQueueThread.INTERVAL));

                // The chat mode may hand back a different element, so later attributes and
                // children go onto the returned one.
                response = cg.getChatMode().buildResponse(response, cg.getChatMode().getContext());

                XmlElement c = new XmlElement("c");
                XmlElement ad = new XmlElement("ad");
                ad.setAttribute("e", cg.getClientSettings().getAd().isEnabled() ? "1" : "0");
                ad.setText(cg.getClientSettings().getAd().getXmlUrl());
                c.addChild(ad);
                response.addChild(c);
            }
            if (session.getUserSession().isKeyEmpty()) {
                response.addChild(session.getUserSession().toUserInfo());
            }
            // Message-log link attributes need three things: a non-zero log mode, public logging
            // enabled and a visible button.
            if (cg.getMessageLogSettings().getMode() != 0 && cg.getMessageLogSettings().isPublicEnabled()) {
                if (cg.getMessageLogSettings().isButtonVisible()) {
                    response.setAttribute("mlt", String.valueOf(cg.getMessageLogSettings().getMode()));
                    response.setAttribute("puurl", String.valueOf(cg.getMessageLogSettings().getLogUrl()));
                    response.setAttribute("pufn", "chat");
                }
            }
            session.buildFullMessage(response);
            // The user name is sent hashed under "md5un". The login event fires with code 1 before
            // the common attributes below are added and before the reply is sent.
            response.setAttribute("md5un", ChatServer.passwordHasher.hash(session.getUserSession().getName()));
            cg.events.fire(session, 1);
        }

        // From here on, attributes are added for every result, failed logins included. The client
        // therefore always receives the result code, nickname-change and friend-list flags,
        // message limits and IM settings.
        response.setAttribute("result", String.valueOf(result));
        String ecn = "0";
        String ebl = "0";
        if (cg.getChangeNick().isEnabled()) {
            ecn = "1";
        }
        if (cg.getFriendList().isEnabled()) {
            ebl = "1";
        }
        response.setAttribute("ecn", ecn);
        response.setAttribute("mml", String.valueOf(cg.getMessagePolicy().getMaxLengthOfTextMessage()));
        response.setAttribute("mpr", String.valueOf(cg.getMessagePolicy().getParticipateRoomsLimit()));
        response.setAttribute("ebl", ebl);
        response.setAttribute("msip", cg.isModeratorSeeIp() ? "1" : "0");
        ImChatSettings settings = cg.getImSettings();
        XmlElement imc = new XmlElement("imc");
        imc.setAttribute("en", settings.isEnabled() ? "1" : "0");
        imc.setAttribute("em", settings.isEmailEnabled() ? "1" : "0");
        imc.setAttribute("im", settings.isImEnabled() ? "1" : "0");
        imc.setAttribute("msg", settings.getMessage());
        imc.setAttribute("sb", settings.getSubject());
        imc.setAttribute("ctt", settings.getContent());
        imc.setAttribute("tp", settings.getSource());
        imc.setAttribute("url", settings.getUrl());
        response.addChild(imc);
        session.send(response);
    }

    public final LoginChecker getLoginChecker() {
        return this.loginChecker;
    }

    /**
     * The nickname is used as a room name; an empty nickname skips the lookup and returns null.
     */
    public static Room findRoom(ChatGroup cg, ChatUser session) {
        Room room = null;
        if (session.getNickname().length() > 0) {
            room = cg.findRoom(session.getNickname());
        }
        return room;
    }

    @Override
    public final void handle(Connection connection, Object object) {
        XmlElement request = (XmlElement) object;
        ChatUser session;
        if ((session = getSessionForRequest(connection, object)) == null) {
            return;
        }
        ChatGroup cg = session.getGroup();
        // A session without a group is dropped with no reply.
        if (cg == null) {
            return;
        }
        if (!cg.isDownwardCompatible()) {
            // With no "ak" child the expected key stays empty. Any session whose address differs
            // from that key receives replyCode6 and the login stops.
            String akUuid = "";
            if (request.getChild("ak") != null) {
                akUuid = cg.getKeyStore().getStrategy().formatUuid(request.getChild("ak").getText());
            }
            if (!session.getAddress().equals(akUuid)) {
                ReplyUtil.sendReply(session.getConnection(), ReplyUtil.replyCode6);
                return;
            }
        }
        boolean md5Login = false;
        // Only the user id is trimmed here; the password is trimmed only after the
        // encrypted-message lookup below.
        String userId = request.getChild("userid").getText().trim();
        String password = request.getChild("passwd").getText();
        XmlElement md5Element = null;
        if (cg.getEncryptMessage().isEnabled()) {
            // An empty password is left as is even with encryption on. Otherwise the received text
            // goes to session.getProperty, and the returned value, trimmed, becomes the password.
            if (password.length() > 0) {
                password = session.getProperty(password);
                password = password.trim();
                LogExecutor.getInstance().execute(
                    new DelayedCall(new LogSource(logger), "decode passwd", 3));
            }
        }
        if ((md5Element = request.getChild("md5")) != null) {
            String md5Value = md5Element.getText();
            // Only the text "on", in any letter case, turns MD5 login on; other text or a missing
            // "md5" child leaves it off.
            if (md5Value.equalsIgnoreCase("on")) {
                md5Login = true;
            }
        }
        Room room = LoginHandler.findRoom(cg, session);
        // The checker runs as an argument, before dispatchMessage is called. Its return value
        // travels as the last argument, alongside the credentials, group, room and session.
        cg.getSessionRouter().dispatchMessage(null, userId, password, md5Login, cg, room, session, true, false,
            this.loginChecker.check(session, userId, password, md5Login, request));
    }
}
