package unnamed;

import com.topcmm.jchat.ChatServer;

/**
 * Finishes a login once the group's router has checked the user: on success (0, or 5 for an
 * admin account) it binds the session to the user, loads the user's profile and sends the Login
 * reply; on any other code it sends the reply with that code.
 */
public final class LoginChecker {
    private final LoginHandler handler;

    public LoginChecker(LoginHandler handler) {
        this.handler = handler;
    }

    public final AuthCallback check(final ChatUser session, final String userId, final String password, final boolean md5Login, final XmlElement request) {
        return new AuthCallback() {
            public void onComplete(CupResult result, Exception error) {
                final ChatGroup group = session.getRoom();
                int checked = result == null ? 3 : result.getCode();
                // a user name the group bans is refused (7, LOGIN_USER_BANED)
                if (checked == 0 && group.getBlockList().contains(new RangeEntry(userId, null, null))) {
                    checked = 7;
                }
                final int code = checked;
                if (code != 0 && code != 5) {
                    LoginHandler.sendLoginResult(group, session, code);
                    return;
                }
                // a login without a password is a guest's: guests have no key
                String key = result.isFlagged() && code == 0 ? "" : userId;
                UserSession user = group.findUser(userId);
                if (user == null) {
                    user = new UserSession(group, userId, key);
                    group.addUser(user);
                }
                ClientSession client = (ClientSession) session;
                client.setRoom(user);
                user.addHandler(client.getSource(), client);
                if (code == 5) {
                    user.setActive(true);
                }
                client.setLoggedIn(true);
                final UserSession bound = user;
                user.connect(new AsyncAuthUrl(session, "") {
                    public void onComplete(CupResult done, Exception failure) {
                        // an admin account's user group is its role
                        AccountCredential account = code == 5 ? group.findAdmin(userId) : null;
                        if (account == null && code == 5) {
                            account = ChatServer.findAccount(userId);
                        }
                        if (account != null) {
                            bound.getPresence().initialize(group, "", account.getRole(), bound.getPresence().getRowCount());
                        }
                        LoginHandler.sendLoginResult(group, session, code);
                    }
                }, session, "", "");
            }
        };
    }
}
