package unnamed;

/**
 * The buddy list's side of a user's session: a buddy as the UserInfo reply lists it, storing the
 * list's changes when the user goes, and telling the user's buddies of a state change.
 */
public final class BuddyEncoder {
    private static final AuthCallback IGNORE = new AuthCallback() {
        public void onComplete(CupResult result, Exception error) {
        }
    };

    private BuddyEncoder() {
    }

    /** One buddy of owner's list, with the buddy's state when online. */
    public static XmlElement encode(String owner, Buddy buddy) {
        XmlElement element = new XmlElement("b");
        element.setAttribute("id", buddy.getId());
        element.setAttribute("n", buddy.getName());
        element.setAttribute("nk", buddy.getNickname());
        return element;
    }

    /** Stores the changes made to the buddy list. */
    public static void storeChanges(BuddyList buddyList) {
        buddyList.getGroup().getSessionRouter().sendServices(buddyList, IGNORE);
    }

    /** Sends the user's state element to every buddy in the user's list who is online. */
    public static void notifyBuddies(UserSession user, XmlElement state) {
        ChatGroup group = user.getGroup();
        for (BuddyGroup buddyGroup : user.getBuddyList().getBuddyGroups()) {
            for (Buddy buddy : buddyGroup.getMembers()) {
                UserSession online = group.findUser(buddy.getName());
                if (online != null) {
                    online.notifyHandlers(state);
                }
            }
        }
    }
}
