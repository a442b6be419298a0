package unnamed;

/**
 * The admin panel's test of an auth URL: {@code <TestAuthUrl au="url" uc="charset" un="user"
 * pw="password"/>} from a logged-in admin account whose user group may change the system settings. The URL
 * is asked as a login of that user would ask it (the group's auth-url rule: "%username%" and
 * "%password%" replaced, else added as the query parameters username and password), and
 * AuthUrlCallback answers with the request back with r, lr and em. A request without a URL is
 * answered at once as an invalid request (r 2). Anyone else's request is logged and not answered.
 */
public final class TestAuthUrlHandler extends BaseRequestHandler {

	@Override
	public final void handle(Connection connection, Object message) {
		XmlElement request = (XmlElement) message;
		ClientSession session = getSessionForRequest(connection, message);
		if (session == null) {
			return;
		}
		if (!session.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}
		ChatGroup group = session.getGroup();
		// superadmin, the built-in user group that server.xml does not list, has every right
		String userGroup = session.getUserSession().getProfile().getUserGroup();
		UserGroupEntry entry = group == null ? null : group.getUserGroupSettings().getEntry(userGroup);
		if (group == null || !session.getUserSession().isActive()
				|| !"superadmin".equalsIgnoreCase(userGroup) && (entry == null || !entry.getPermission().isEnableSystemSettings())) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "Test auth url, no permission - " + session.getUserSession().getName(), 0));
			return;
		}
		String url = value(request, "au");
		AuthUrlCallback callback = new AuthUrlCallback(null, session, url, request);
		CupResult result = new CupResult();
		result.setCode(12);
		if (url.length() == 0) {
			callback.onComplete(result, new InvalidRequestException("no auth url"));
			return;
		}
		String charset = value(request, "uc").length() > 0 ? value(request, "uc") : group.getAuthCharset();
		try {
			String user = java.net.URLEncoder.encode(value(request, "un"), charset);
			String password = java.net.URLEncoder.encode(value(request, "pw"), charset);
			String asked = url.indexOf("%username%") >= 0 || url.indexOf("%password%") >= 0
					? url.replace("%username%", user).replace("%password%", password)
					: url + (url.indexOf('?') >= 0 ? "&" : "?") + "username=" + user + "&password=" + password;
			AsyncAuthUrlClient.getInstance().requestAuthUrl(url, asked, callback, result);
		} catch (java.io.UnsupportedEncodingException e) {
			callback.onComplete(result, new InvalidRequestException("unknown charset " + charset));
		}
	}

	private static String value(XmlElement request, String name) {
		XmlAttribute attribute = request.getAttribute(name);
		return attribute == null || attribute.getValue() == null ? "" : attribute.getValue().trim();
	}
}
