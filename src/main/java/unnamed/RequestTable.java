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
        register("TestAuthUrl", new TestAuthUrlHandler());
        register("SCCNCT", SocialConnectHandler.getInstance());
        register("EDTSCCNCT", SocialConnectEditHandler.getInstance());
        register("SCTP", SctpRequestHandler.getInstance());
        register("SCRMV", RemoveMemberHandler.getInstance());
        register("SCLKP", UserLookupHandler.getInstance());
        register("SCFLW", ChatStatusRequestHandler.getInstance());
        register("SCAPI", SocialApiHandler.getInstance());
        register("SCPST", MessageHandler.getInstance());
        register("Param", new SystemParamHandler());
        register("EAV", new EditAudioVideoProcessor());
        register("ECXML", new EditClientXmlHandler());
        register("ECLRXML", new EditColorXmlHandler());
        register("ESKNXML", new EditSkinXmlHandler());
        register("ECAVT", new EditCustomAvatarHandler());
        register("EEVC", new EditEventChatHandler());
        register("EFMS", new EditFlashMediaServerHandler());
        register("EMCM", new EditModeratedChatHandler());
        register("ECNM", new EditNicknameModuleHandler());
        register("EHW", new HandWritingEditHandler());
        register("EUGPLST", new EditUserGroupListHandler());
        register("SAFL", new SetAffiliateHandler());
        register("RLHIF", new ConfigSyncHandler());
        register("ELHIF", new LiveHelpEditHandler());
        register("CHKSUM", new ChecksumHandler());
        register("IMPF", ImportFileHandler.getInstance());
        register("init", new FlashInitHandler());
        register("ADDGFTCG", AddGiftCategoryHandler.getInstance());
        register("EDTGFT", EditGiftHandler.getInstance());
        register("DELGFT", DelGiftHandler.getInstance());
        register("DELGFTCG", DeleteGiftCategoryHandler.getInstance());
        register(GiftFactory.GIFT, GiftHandler.getInstance());
        register("EDTVG", EditVirtualGiftsHandler.getInstance());
        register("EDTVC", VirtualCurrencyEditor.getInstance());
        register("UPDUCRDS", UserCreditsUpdater.getInstance());
        register("BUYUGP", UserGroupRequestHandler.getInstance());
        register("EDTPPM", EditPayPerMinutesHandler.getInstance());
        register("PRMEXP", PremiumExpiryHandler.getInstance());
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

    public static void dispatch(Connection connection, XmlElement message) {
        CommandHandler handler = handlers.get(message.getName());
        if (handler == null) {
            handler = unknown;
        }
        handler.handle(connection, message);
    }
}
