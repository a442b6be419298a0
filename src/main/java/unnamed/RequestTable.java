package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The handler of each request, by the request element's name. A request no handler is registered
 * for goes to UnknownServiceHandler.
 */
public final class RequestTable {
    private static final ConcurrentHashMap<String, CommandHandler> handlers = new ConcurrentHashMap<String, CommandHandler>();
    private static final UnknownServiceHandler unknown = new UnknownServiceHandler();

    static {
        register("policy-file-request", new RoomAuthHandler());
        register("Init", InitCommandHandler.getInstance());
        register("suhk", new SetHashKeyHandler());
        register("Login", LoginHandler.getInstance());
        register("Enter", new EnterRoomHandler());
        register("TalkMsg", TalkHandler.getInstance());
        register("Typing", new TypingHandler());
        register("Ping", new PingHandler());
        register("UCST", UserStateHandler.getInstance());
        register("LogoutRoom", new LogoutRoomHandler());
        register("Ban", BanHandler.getInstance());
        register("UnBan", UnbanUserHandler.getInstance());
        register("RBanL", new RequestBanListHandler());
        register("RMBL", RoomBanListHandler.getInstance());
        register("Mute", MuteHandler.getInstance());
        register("UnMute", new UnmuteHandler());
        register("AddModerator", ModeratorAddHandler.getInstance());
        register("CloseRoom", new CloseRoomHandler());
        register("PassMessage", new RoomPassMessageHandler());
        register("ClosePrivateWindow", new ClosePrivateWindowHandler());
        register("RGST", RegisterHandler.getInstance());
        register("EditUser", EditUserHandler.getInstance());
        register("DeleteUser", DeleteUserHandler.getInstance());
        register("ChangeAdminPassword", ChangeAdminPasswordHandler.getInstance());
        register("ProfileInfo", ProfileInfoHandler.getInstance());
        register("ContactCheck", new ContactCheckProcessor());
        register("RQUGPLST", new GroupListHandler());
        register("SetResult", new SetResultHandler());
        register("ChangeManager", ChangeManagerProcessor.getInstance());
        register("RestartGroup", RestartGroupHandler.getInstance());
    }

    public static void register(String name, CommandHandler handler) {
        handlers.put(name, handler);
    }

    public static void dispatch(Connection2 connection, XmlElement message) {
        CommandHandler handler = handlers.get(message.getName());
        if (handler == null) {
            handler = unknown;
        }
        handler.handle(connection, message);
    }
}
