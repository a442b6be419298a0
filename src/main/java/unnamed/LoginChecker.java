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
                final ChatGroup group = session.getGroup();
                int code = result == null ? 3 : result.getCode();
                // a user name the group bans is refused (7, LOGIN_USER_BANED)
                if (code == 0 && group.getBlockList().contains(new RangeEntry(userId, null, null))) {
                    code = 7;
                }
                // a login without a password is a guest's: a guest whose name is in use online is
                // refused (2, LOGIN_NICK_EXIST)
                final boolean guest = code == 0 && result.isPasswordEmpty();
                if (guest && group.findUser(userId) != null) {
                    code = 2;
                }
                if (code != 0 && code != 5) {
                    LoginHandler.sendLoginResult(group, session, code);
                } else if (guest && group.isDuplicateNameCheckFromDb()) {
                    // with duplicate-name-check-from-db on, so is a guest whose name the database holds
                    group.getSessionRouter().dispatchSend(userId, group, session, false, new AuthCallback() {
                        public void onComplete(CupResult found, Exception failure) {
                            if (found.getCode() == 2) {
                                LoginHandler.sendLoginResult(group, session, 2);
                            } else {
                                bind(group, session, userId, 0, true);
                            }
                        }
                    });
                } else {
                    bind(group, session, userId, code, guest);
                }
            }
        };
    }

    /**
     * Binds the session to the user (guests have no key), loads the user's profile and sends the
     * Login reply.
     */
    private static void bind(final ChatGroup group, final ChatUser session, final String userId, final int code, boolean guest) {
        UserSession user = group.findUser(userId);
        if (user == null) {
            user = new UserSession(group, userId, guest ? "" : userId);
            group.addUser(user);
        }
        ClientSession client = (ClientSession) session;
        client.setUser(user);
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
                    bound.getProfile().initialize(group, "", account.getRole(), bound.getProfile().getRowCount());
                }
                LoginHandler.sendLoginResult(group, session, code);
            }
        }, session, "", "");
    }
}
