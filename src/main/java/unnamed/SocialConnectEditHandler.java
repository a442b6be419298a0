package unnamed;

import java.util.List;

public final class SocialConnectEditHandler extends BaseSessionHandler {
	private static final SocialConnectEditHandler INSTANCE = new SocialConnectEditHandler();

	private static String[] RESULT_MESSAGES = 
			{"EDIT_SOCIAL_CONNECT_SUCCESS", "EDIT_SOCIAL_CONNECT_ERROR", "EDIT_SOCIAL_CONNECT_NOT_ACTIVE_MODULE"};

	public static SocialConnectEditHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public final void process(Connection2 conn, Object data) {
		XmlElement elmReq = (XmlElement) data;

		ChatUser channel = getSessionForRequest(conn, data);
		if (channel == null) {
			return;
		}

		if (!channel.isActive()) {
			ReplyUtil.sendReply(conn, null);
			return;
		}

		int result = 1;
		XmlElement elmResp = null;
		ChatGroup group = channel.getRoom();
		String channelName = channel.getChannel().getName();

		if(!group.getPermissions().getRolePermission(
				channel.getChannel().getProfile().getRoleId())
				.getDetails().isEditSocialConnectAllowed()) {
			LogExecutor.getInstance().execute(
					new LogEvent(new LogSource(log),
							"edit social connect, no permission - " + channelName, 0));
			return;
		}

		SocialConnectConfig config = null;

		try {

			config = readSocialConnect(elmReq);

			synchronized(group.getLock()) {

				XmlElement elmConfig = group.getConfigStore().getConfig(true);

				XmlElement elmSocialConnect = elmConfig.removeChild("social-connect");
				writeSocialConnect(elmConfig, config);

				if (group.getConfigStore().save(group.getConfigStore().getConfig(true))) {
					group.setSocialConfig(config);
					result = 0;
				} else {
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

		if (result == 0) {
			group.broadcaster.beginBroadcast(elmResp);

			elmResp = new XmlElement("EDTSCCNCT");
			elmResp.setAttribute("r", String.valueOf(0));
			SocialConnectHandler2.appendSocialParams(elmResp, group, false);

			group.broadcaster.endBroadcast(elmResp);
		} else {
			channel.send(elmResp);
		}

		group.addLog(channel.getChannel().getName() + "[ip: " + channel.getUid()
				+ "] edit social connect -- "
				+ RESULT_MESSAGES[result]);
	}

	private static void writeSocialConnect(XmlElement ec, SocialConnectConfig config) {
		// Social config
		XmlElement elmSocialConnect = new XmlElement("social-connect");
		elmSocialConnect.setAttribute("enable", config.isEnabled()?"On":"Off");
		elmSocialConnect.setAttribute("domain", config.getDomain());
		elmSocialConnect.setAttribute("autoPopupInviteFriendsPanel", config.isAutoPopup()?"On":"Off");

		for(SocialAccount us : config.getAccounts()) {

			XmlElement elmUser = new XmlElement(us.getName());
			elmUser.setAttribute("enable", us.isEnabled()?"On":"Off");
			elmUser.setAttribute("apiKey", us.getApiKey());
			elmUser.setAttribute("apiSecret", us.getApiSecret());
			elmUser.setAttribute("mode", String.valueOf(us.getMode()));

			if (us.getFollow().length() > 0) {
				elmUser.setAttribute("follow", us.getFollow());
			}

			elmSocialConnect.addChild(elmUser);
		}

		ec.addChild(elmSocialConnect);
	}

	private static SocialConnectConfig readSocialConnect(XmlElement elmReq) {
		SocialConnectConfig config = new SocialConnectConfig();
		config.setEnabled(elmReq.getChild("eab")
				.getText().equalsIgnoreCase("1"));
		config.setDomain(elmReq.getChild("dm").getText());
		config.setAutoPopup(elmReq.getChild("atppupivtfdpnl")
				.getText().equalsIgnoreCase("1"));

		List list = elmReq.getChildren();
		for (int i = 0; i < list.size(); i++) {
			XmlElement elmUser = (XmlElement)list.get(i);
			SocialAccount us = new SocialAccount();

			String name = elmUser.getName();
			if (SocialProviders.PROVIDER_NAMES.contains(name.toLowerCase())) {
				us.setName(name);
				us.setEnabled(elmUser.getChild("eab")
						.getText().equalsIgnoreCase("1"));
				us.setApiKey(elmUser.getChild("apik")
						.getText());
				us.setApiSecret(elmUser.getChild("apiscrt")
						.getText());
				if (elmUser.getChild("md") != null) {
					us.setMode(Integer.parseInt(elmUser.getChild("md")
							.getText()));
				}
				if (elmUser.getChild("fl") != null) {
					us.setFollow(elmUser.getChild("fl")
							.getText());
				}
				config.addAccount(us);
			}
		}

		return config;
	}
}
