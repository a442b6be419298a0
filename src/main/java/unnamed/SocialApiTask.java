package unnamed;

import org.apache.log4j.Logger;

/**
 * A social API request a user makes through one of the user's contacts: who asked and for which
 * contact. The answer (execute) is the subclass's.
 */
public abstract class SocialApiTask implements SocialRequestCallback {
    protected static final Logger log = Logger.getLogger(SocialApiTask.class);

    private final ChatUser user;
    private final SocialContact callback;

    protected SocialApiTask(ChatUser user, SocialContact callback) {
        this.user = user;
        this.callback = callback;
    }

    /** The user the answer goes to. */
    public final ChatUser getUser() {
        return user;
    }

    /** The contact whose access token signs the request. */
    public final SocialContact getContact() {
        return callback;
    }
}
