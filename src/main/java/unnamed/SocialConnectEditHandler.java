/*
 * Serves an admin request that replaces a group's social-connect settings. It parses the request,
 * swaps the social-connect element in the stored group config under the group lock, saves it, and
 * on success updates the live settings and broadcasts the change. Every attempt that passes the
 * permission check is written to the group log with its result.
 */
package unnamed;

import java.util.List;

public final class SocialConnectEditHandler extends BaseRequestHandler {
	private static final SocialConnectEditHandler INSTANCE = new SocialConnectEditHandler();

	/**
	 * Indexed by the result code, so each code maps to the log text at the same position.
	 */
	private static String[] RESULT_MESSAGES = 
			{"EDIT_SOCIAL_CONNECT_SUCCESS", "EDIT_SOCIAL_CONNECT_ERROR", "EDIT_SOCIAL_CONNECT_NOT_ACTIVE_MODULE"};

	public static SocialConnectEditHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public final void handle(Connection conn, Object data) {
		XmlElement elmReq = (XmlElement) data;

		ChatUser session = getSessionForRequest(conn, data);
		if (session == null) {
			return;
		}

		if (!session.isActive()) {
			ReplyUtil.sendReply(conn, null);
			return;
		}

		// Starts as a failure, so any path that does not reach a successful save reports 1.
		int result = 1;
		XmlElement elmResp = null;
		ChatGroup group = session.getGroup();
		String userName = session.getUserSession().getName();

		// Without permission the attempt is only logged and the requester gets no reply.
		if(!group.getUserGroupSettings().getEntry(
				session.getUserSession().getProfile().getUserGroup())
				.getPermission().isEnableSocialConnect()) {
			LogExecutor.getInstance().execute(
					new DelayedCall(new LogSource(log),
							"edit social connect, no permission - " + userName, 0));
			return;
		}

		SocialConnectSettings config = null;

		try {

			// Parsed before the lock is taken, so a malformed request fails with result 1 and the
			// stored config is left alone.
			config = readSocialConnect(elmReq);

			// The group lock makes concurrent edits of the stored config take turns.
			synchronized(group.getLock()) {

				XmlElement elmConfig = group.getStore().load(true);

				// The old element is kept so it can be put back if saving fails.
				XmlElement elmSocialConnect = elmConfig.removeChild("social-connect");
				writeSocialConnect(elmConfig, config);

				if (group.getStore().save(group.getStore().load(true))) {
					group.setSocialConfig(config);
					result = 0;
				} else {
					// Puts the loaded config back as it was by removing the new element and
					// re-adding the old one.
					elmConfig.removeChild("social-connect");
					elmConfig.addChild(elmSocialConnect);
					result = 1;
				}				
			}
		} catch (Exception e) {
			result = 1;
		}

		elmResp = elmReq.clone();
		elmResp.setAttribute("r", String.valueOf(result));

		// On success, the echoed request with r=0 goes to the channels and an EDTSCCNCT summary
		// with the new social parameters goes to visible users. On failure, only the requester
		// gets r=1.
		if (result == 0) {
			group.broadcaster.broadcastToChannels(elmResp);

			elmResp = new XmlElement("EDTSCCNCT");
			elmResp.setAttribute("r", String.valueOf(0));
			SocialConnectHandler.appendSocialParams(elmResp, group, false);

			group.broadcaster.broadcastVisible(elmResp);
		} else {
			session.send(elmResp);
		}

		group.logMessage(session.getUserSession().getName() + "[ip: " + session.getClientIp()
				+ "] edit social connect -- "
				+ RESULT_MESSAGES[result]);
	}

	/**
	 * Writes booleans as On or Off and adds one child per provider, named after it, with enable,
	 * apiKey, apiSecret and mode. The follow attribute is written only when it is non-empty.
	 */
	private static void writeSocialConnect(XmlElement elmConfig, SocialConnectSettings config) {
		// Social config
		XmlElement elmSocialConnect = new XmlElement("social-connect");
		elmSocialConnect.setAttribute("enable", config.isEnabled()?"On":"Off");
		elmSocialConnect.setAttribute("domain", config.getDomain());
		elmSocialConnect.setAttribute("autoPopupInviteFriendsPanel", config.isAutoPopupInvitePanel()?"On":"Off");

		for(SocialConnectEntry entry : config.getEntries()) {

			XmlElement elmUser = new XmlElement(entry.getName());
			elmUser.setAttribute("enable", entry.isEnabled()?"On":"Off");
			elmUser.setAttribute("apiKey", entry.getApiKey());
			elmUser.setAttribute("apiSecret", entry.getApiSecret());
			elmUser.setAttribute("mode", String.valueOf(entry.getMode()));

			if (entry.getFollow().length() > 0) {
				elmUser.setAttribute("follow", entry.getFollow());
			}

			elmSocialConnect.addChild(elmUser);
		}

		elmConfig.addChild(elmSocialConnect);
	}

	/**
	 * The eab, dm and atppupivtfdpnl children are required. getChild can return null (md and fl
	 * are checked for it), so a missing one throws and handle answers 1.
	 */
	private static SocialConnectSettings readSocialConnect(XmlElement elmReq) {
		SocialConnectSettings config = new SocialConnectSettings();
		config.setEnabled(elmReq.getChild("eab")
				.getText().equalsIgnoreCase("1"));
		config.setDomain(elmReq.getChild("dm").getText());
		config.setAutoPopupInvitePanel(elmReq.getChild("atppupivtfdpnl")
				.getText().equalsIgnoreCase("1"));

		List list = elmReq.getChildren();
		for (int i = 0; i < list.size(); i++) {
			XmlElement elmUser = (XmlElement)list.get(i);
			SocialConnectEntry entry = new SocialConnectEntry();

			String name = elmUser.getName();
			// Only children whose lower-cased name is a supported provider become entries; the
			// entry keeps the name's original case. A non-numeric md throws NumberFormatException.
			if (SocialProviders.supportedNames.contains(name.toLowerCase())) {
				entry.setName(name);
				entry.setEnabled(elmUser.getChild("eab")
						.getText().equalsIgnoreCase("1"));
				entry.setApiKey(elmUser.getChild("apik")
						.getText());
				entry.setApiSecret(elmUser.getChild("apiscrt")
						.getText());
				if (elmUser.getChild("md") != null) {
					entry.setMode(Integer.parseInt(elmUser.getChild("md")
							.getText()));
				}
				if (elmUser.getChild("fl") != null) {
					entry.setFollow(elmUser.getChild("fl")
							.getText());
				}
				config.add(entry);
			}
		}

		return config;
	}
}
