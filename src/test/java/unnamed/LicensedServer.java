package unnamed;

import com.topcmm.jchat.ChatServer;

/**
 * The server started as ChatServer starts it, then given a licence in test code (the server may
 * not pass the licence check itself): edition type 3, one user a group, the licensee's address
 * from the first argument, so that the over-limit mail goes out.
 */
final class LicensedServer {
    public static void main(String[] args) throws Exception {
        ChatServer.start();
        ChatServer.getConfig().getSettings().setPlatform(3);
        ClientVersionInfo licence = ChatGroup.find("default").getChatMode().getSettings();
        licence.setWidth(1);
        licence.setThirdField(args.length > 0 ? args[0] : "owner@localhost");
    }
}
