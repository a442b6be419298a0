package unnamed;

/**
 * Base of the group's login and data delegates (the router, the SQL store, the file export and the
 * login checks): the group it serves, the preliminary login check and the request hooks the router
 * chooses between.
 *
 * <p>The preliminary check ({@link #buildResult}) decides a login or user-exists check before any
 * password or database lookup. It answers 12 when the check is to go on (the password or the user
 * table is to be asked); any other code ends the check: 4 no user id, 8 invalid user id, 6 guest not
 * allowed, 0 a guest (empty password) that may log in. The result is flagged when the password was
 * empty.</p>
 *
 * <p>The request hooks (the can* checks and the *Request getters) belong to stored client requests
 * that no job of the program asks for: their bodies here say "no" and "none".</p>
 */
public class DefaultResponder {
	private ChatGroup context;

	public final void setContext(ChatGroup context) {
		this.context = context;
	}

	public final ChatGroup getContext() {
		return context;
	}

	/**
	 * The preliminary check of a login. extra is not read.
	 */
	public CupResult buildResult(String name, String password, ChatGroup group, ChatUser user, String extra) {
		CupResult result = buildResult(name, group, user);
		result.setPasswordEmpty(password == null || password.length() == 0);
		if (result.getCode() == 12 && result.isPasswordEmpty()) {
			// a login without a password is a guest's: no password to check
			result.setCode(group.isGuestLoginEnabled() ? 0 : 6);
		}
		return result;
	}

	/**
	 * The preliminary check of a user name (a user-exists check): 4 for a blank name, 8 for a name
	 * longer than the group allows, else 12.
	 */
	public CupResult buildResult(String name, ChatGroup group, ChatUser user) {
		CupResult result = new CupResult();
		if (name == null || name.trim().length() == 0) {
			result.setCode(4);
		} else if (group.getMaxUserIdLength() > 0 && name.length() > group.getMaxUserIdLength()) {
			result.setCode(8);
		} else {
			result.setCode(12);
		}
		return result;
	}

	public boolean isEnabled() {
		return false;
	}

	public boolean isClosed() {
		return false;
	}

	public boolean canAccept(XmlElement msg) {
		return false;
	}

	public boolean canAcceptNamed(String key, XmlElement msg) {
		return false;
	}

	public boolean canRemove(XmlElement msg) {
		return false;
	}

	public boolean canRemoveNamed(String key, XmlElement msg) {
		return false;
	}

	public boolean canUpdateNamed(String key, XmlElement msg) {
		return false;
	}

	public boolean canSubmit(XmlElement msg) {
		return false;
	}

	public boolean canSubmitNamed(String key, XmlElement msg) {
		return false;
	}

	public boolean canCancel(XmlElement msg) {
		return false;
	}

	public boolean canRetry(XmlElement msg) {
		return false;
	}

	public boolean canRetryNamed(String key, XmlElement msg) {
		return false;
	}

	public boolean canQueue(XmlElement msg) {
		return false;
	}

	public boolean canQueueNamed(String key, XmlElement msg) {
		return false;
	}

	public boolean canComplete(XmlElement msg) {
		return false;
	}

	public boolean canFail(XmlElement msg) {
		return false;
	}

	public boolean canTimeout(XmlElement msg) {
		return false;
	}

	public boolean canRefund(XmlElement msg) {
		return false;
	}

	public XmlElement peekRequest() {
		return null;
	}

	public XmlElement findRequest(String s) {
		return null;
	}

	public XmlElement nextRequest() {
		return null;
	}

	public XmlElement lastRequest() {
		return null;
	}

	public XmlElement firstRequest() {
		return null;
	}

	public XmlElement findByName(String s) {
		return null;
	}

	public XmlElement pendingRequest() {
		return null;
	}

	public XmlElement queuedRequest() {
		return null;
	}

	public XmlElement retryRequest() {
		return null;
	}

	public XmlElement cachedRequest() {
		return null;
	}

	public XmlElement findCached(String s) {
		return null;
	}
}
