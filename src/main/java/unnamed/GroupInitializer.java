/*
 * Builds a chat group from its XML settings file, starts it, and registers it by name. startGroup
 * applies global defaults, loads the settings element tree and passes it to loadGroupSettings,
 * which reads each section into the group's settings and module objects. Along the way it writes
 * some values back into the tree: resolved export paths, a trimmed log URL, migrated audio-video
 * attributes, a default affiliate element, admin user groups and cleared app keys. startGroup then
 * saves the tree, wires the stores from the data store and registers the group. Failures are
 * rethrown unchecked through sneakyThrow, so one missing element or malformed number stops the
 * start.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * startGroup and loadGroupSettings are final, while initHook, sendNotice, setupDefaults and
 * getHostName are public or protected and non-final, so a subclass can replace those steps without
 * changing the load order.
 */
public class GroupInitializer {

	/**
	 * Shared by every static and instance method here; messages do not go to it directly but are
	 * wrapped in a LogSource and handed to LogExecutor as a DelayedCall with a level number.
	 */
	protected final static Logger logger = Logger.getLogger(GroupInitializer.class);

	public static void closeGroup(ChatGroup group) {
		// Closes the group's data store; startGroup calls this after the stores, gifts and group
		// initialization have been taken from the data store and before the group is registered.
		group.getDataStore().close();
	}

	/**
	 * Reads the data-api element, whose enable attribute must exist; only a case-insensitive "on"
	 * counts as enabled, and any other value, such as "yes", leaves both APIs disabled.
	 */
	private static void loadDataApi(ChatGroup group, XmlElement e) {
		XmlElement dataApiElem = e.getChild("data-api");
		boolean enable = dataApiElem.getAttribute("enable").getValue()
				.equalsIgnoreCase("on");
		if (enable) {
			{
				XmlElement queryAllowElem = dataApiElem
						.getChild("query-allow-access-from");
				String pwd = queryAllowElem.getAttribute("password").getValue();
				group.getQueryApi().setPassword(pwd);

				// Each child's text is added untrimmed, and nothing in this method clears the
				// allow list first, so addresses are appended to whatever the list already holds.
				for (XmlElement ae : queryAllowElem.getChildren()) {
					String ip = ae.getText();
					group.getQueryApi().getAllowList().add(ip);
				}
			}
			{
				XmlElement pushAllow = dataApiElem
						.getChild("push-allow-access-from");
				String pwd = pushAllow.getAttribute("password").getValue();
				group.getPushApi().setPassword(pwd);
				for (XmlElement ae : pushAllow.getChildren()) {
					String ip = ae.getText();
					group.getPushApi().getAllowList().add(ip);
				}
			}
		}
		// These run whether or not the sections above were read, so a disabled data API is still
		// explicitly switched off while its earlier password and allow lists stay in place.
		group.getPushApi().setEnabled(enable);
		group.getQueryApi().setEnabled(enable);
	}

	/**
	 * Returns false without changing anything when a group of the same name is already started,
	 * and true after a full start. Every other failure, including a null group, escapes as the
	 * original throwable.
	 */
	public final boolean startGroup(ChatGroup group) {
		try {
			// The checked Exception thrown here is caught below and rethrown unwrapped, so callers
			// receive a plain Exception that the signature does not declare.
			if (group == null) {
				throw new Exception("group is null");
			}
			String name = group.getName();
			// The duplicate check is by name only, so two distinct group objects with the same
			// name cannot both be started.
			if (ChatGroup.isStarted(name)) {
				return false;
			}
			group.setStartTime(System.currentTimeMillis());
			// The hook runs after the start time is set but before setupDefaults, so an overriding
			// subclass sees the group before global settings and the scheduler reset are applied.
			initHook(group);
			group.getState().setStopped(false);
			// Must come before the settings load, because loadGroupSettings reads the chat mode's
			// license flags and ChatServer settings that these defaults install.
			setupDefaults(group);
			// The same element tree is passed to loadGroupSettings and then saved, so every
			// attribute that loading rewrites or adds is written back to the settings file. If
			// loading throws, the save is skipped and the file keeps its previous contents.
			XmlElement ge = group.getSettingsFile().load(false);
			loadGroupSettings(group, ge);
			group.getSettingsFile()
					.save(ge);
			// Both queries run after the settings load because they read enable flags, host and
			// port from the group's settings; the live help values come from the livehelp element
			// loaded above.
			GroupInitializer.queryLiveHelp(group);
			GroupInitializer.queryAuxServer(group);

			// The usage message is loaded only when the license type is one of 5, 1, 2, 3 or 8 and
			// maxUsers is non-zero. For example, type 3 with maxUsers 50 loads it, while type 3
			// with maxUsers 0, or type 4 with any limit, skips it.
			if ((group.getChatMode()
					.getSettings().getLicenseType() == 5
					|| group.getChatMode()
							.getSettings().getLicenseType() == 1
					|| group.getChatMode()
							.getSettings().getLicenseType() == 2
					|| group.getChatMode()
							.getSettings().getLicenseType() == 3
					|| group.getChatMode()
							.getSettings().getLicenseType() == 8)
					&& group.getChatMode()
							.getSettings().getMaxUsers() != 0) {
				GroupMessage m = group.getDataStore().loadGroupMessage();
				// A null result leaves the group's usage limit unset. A loaded message with id 0
				// is also inserted into the data store so that it has a stored row.
				if (m != null) {
					group.setUsageLimit(m);
					if (m.getId() == 0) {
						group.getDataStore().insertGroupMessage();
					}
				}
			}

			// The message-log settings and room store are taken from the data store only after
			// settings are loaded, so the log mode and keep time set by loadGroupSettings are
			// already in place.
			group.getMessageLogSettings().setPublicLogStore(
					group.getDataStore().getPublicLogStore());
			group.getMessageLogSettings().setPrivateLogStore(
					group.getDataStore().getPrivateLogStore());
			group.getMessageLogSettings().setLogSearcher(
					group.getDataStore().getLogSearcher());
			group.setRoomStore(group.getDataStore().getRoomStore());
			// Online counts and statistics are zeroed before initialize, with the current room
			// count carried into the statistics.
			GroupInitializer.resetStatistics(group);
			group.initialize();
			// Gifts are replaced with the data store's list after the virtual-gifts settings were
			// read in loadGroupSettings, so the enable flag and defaults come from XML and the
			// gift items from the store.
			group.getPaidServices()
					.getVirtualGifts().setGifts(
							group.getDataStore().loadGifts());
			closeGroup(group);
			// Registration is the last state change, so a failure at any earlier step leaves the
			// name unregistered and a later startGroup can try again.
			ChatGroup.register(name, group);
			// The start message is logged at level 1 through the asynchronous log executor, so it
			// may appear after this method returns.
			LogExecutor
					.getInstance()
					.execute(
							new DelayedCall(new LogSource(
									logger),
									"Start chat group: "
											+ name,
									1));
			return true;
		} catch (Throwable e) {
			// Errors as well as exceptions are rethrown unchanged; nothing here undoes the partial
			// setup already applied to the group.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Ignores its element argument and always sets a notice built from the static title and
	 * content on ChatServer; loadGroupSettings calls it once per load.
	 */
	public void sendNotice(ChatGroup group, XmlElement ge) {
		// send enter message to clients;
		group.setNotice(new NoticeMessage(ChatServer.noticeTitle,
				ChatServer.noticeContent));
	}

	/**
	 * Empty by default; it is the only step startGroup runs before defaults and settings are
	 * applied.
	 */
	public void initHook(ChatGroup group) {

	}

	public void setupDefaults(ChatGroup group) {
		// Global config and server config come from ChatServer statics, so every group started in
		// this process shares the same objects.
		group.setGlobalSettings(ChatServer.getConfig());
		group.setServerConfig(ChatServer.serverConfig);
		group.getScheduler()
				.reset();
	}

	/**
	 * Starts only the group named "default". A false return from startGroup, meaning it was
	 * already started, is not checked, so the init message is still logged in that case.
	 */
	public void startServer() {
		try {
			startGroup(ChatServer.getGroupManager().getGroup("default"));
			// Log level 3 returns before the init message is logged.
			if (SystemInfo.defaultLevel == 3) {
				return;
			}
			LogExecutor
					.getInstance()
					.execute(
							new DelayedCall(
									new LogSource(logger),
									"Init the chat server",
									3));
		} catch (Exception e) {
			// Any exception from the start, including one rethrown by sneakyThrow, is logged at
			// level 2, printed to standard output, and followed by a delayed process exit.
			String msg = "Start chat server failed: " + e;
			LogExecutor.getInstance().execute(
					new DelayedCall(new LogSource(logger),
							msg, 2));
			System.out.println(msg);
			DelayedExit.exitAfterDelay();
		}
	}

	/**
	 * Returns true when the integration type needs no pool (NONE, URL, None-URL) or when a new
	 * pool passes its connection test; every exception becomes false. The caller turns false into
	 * a startup failure for the group.
	 */
	private static boolean initIntegratedDatabase(ChatGroup group, XmlElement e) {
		boolean state = false;
		try {
			XmlElement io = e.getChild("integrated-other-database");
			// Upper-casing has no effect on the matches below because every comparison ignores
			// case; the text must still be one of the listed names.
			String type = io.getText().toUpperCase();
			// The auth-url element and its charset attribute are read for every type, so they must
			// be present even when integration is NONE.
			XmlElement auth = e.getChild("auth-url");
			group.setAuthUrl(auth.getText());
			String charset = auth.getAttribute("charset").getValue();
			group.setAuthCharset(charset);
			if (type.equalsIgnoreCase("NONE")) {
				group.setIntegratedType(0);
				state = true;
			} else if (type.equalsIgnoreCase("URL")) {
				// Encoding a test string validates the charset: an unknown name throws
				// UnsupportedEncodingException, which the catch below turns into false. For
				// example, charset "UTF-8" passes and "UTF-99" fails.
				URLEncoder.encode("test", charset);
				group.setIntegratedType(4);
				state = true;
			} else if (type.equalsIgnoreCase("None-URL")) {
				URLEncoder.encode("test", charset);
				group.setIntegratedType(8);
				state = true;
			} else {
				// Type codes set here: mysql 1, oracle 2, common 3, odbc 5. Together with NONE 0,
				// URL 4 and None-URL 8, these are the values setIntegratedType receives.
				ConfigBase dbCfg = null;
				if (type.equalsIgnoreCase("mysql")) {
					group.setIntegratedType(1);
					dbCfg = new DbConfigPooled(
							group.getDataStore());

				} else if (type.equalsIgnoreCase("oracle")) {
					group.setIntegratedType(2);
					dbCfg = new DbConfigDirect(
							group.getDataStore());
				} else if (type.equalsIgnoreCase("common")) {
					group.setIntegratedType(3);
					dbCfg = new DbConfigCommon(
							group.getDataStore());
				} else if (type.equalsIgnoreCase("odbc")) {
					group.setIntegratedType(5);
					dbCfg = new OdbcDataSourceConfig(
							group.getDataStore());
				}
				// For any type not matched above, dbCfg is still null here, the call throws
				// NullPointerException, and the catch returns false.
				dbCfg.setPoolName(group.getName() + "-"
						+ UUID.randomUUID().toString());
				dbCfg.setUrl(dbCfg.buildUrl(true));
				ConnectionProvider dbPool = DbPoolFactory
						.createPool(dbCfg);
				// On a passing test the previous pool, if any, is closed and replaced. On a
				// failing test only the new pool is closed, and the group keeps its old pool.
				if (dbPool.testConnection(true)) {
					if (group.getDataStore().getPoolManager()
							.getPool() != null) {
						group.getDataStore().getPoolManager()
								.getPool().close();
					}
					group.getDataStore().getPoolManager()
							.setPool(dbPool);
					state = true;
				} else {
					dbPool.close();
				}
			}
		} catch (Exception ex) {
			// Logged at level 2 with the exception text; the method then reports failure instead
			// of propagating.
			LogExecutor
					.getInstance()
					.execute(
							new DelayedCall(
									new LogSource(
											logger),
									"init integrated database configuration error: "
											+ ex,
									2));
			state = false;
		}
		return state;
	}

	/**
	 * Receives the Modules element, not the group root, so new-post-notifier is looked up among
	 * the module settings.
	 */
	private static void loadPostNotifier(ChatGroup group, XmlElement e) {
		XmlElement p = e.getChild("new-post-notifier");
		boolean enable = p.getAttribute("enable").getValue()
				.equalsIgnoreCase("on");

		// Settings are applied when the license includes the module or when the notifier is
		// disabled, so a disabled notifier is always configured. Only an enabled notifier without
		// the module is skipped, and then only a warning is printed.
		if (group.getChatMode().getSettings().hasPostNotifierModule() || !enable) {
			// postFrequencyLimit, allow-access-from and its password are required whenever this
			// branch runs, even when the notifier is disabled.
			int postFreqLimit = Integer.parseInt(p.getAttribute("postFrequencyLimit").getValue());
			group.getPostNotifier().setEnabled(enable);
			group.getPostNotifier().setPostFrequencyLimit(postFreqLimit);
			group.getPostNotifier().getAllowList().clear();
			XmlElement ac = p.getChild("allow-access-from");
			String pwd = ac.getAttribute("password").getValue();
			group.getPostNotifier().setPassword(pwd);
			for (XmlElement ae : (List<XmlElement>) ac.getChildren()) {
				String ip = ae.getText().trim();
				group.getPostNotifier().getAllowList().add(ip);
			}
		} else {
			System.out
					.println("Warning: You don't have the forum and cms post notifier module -- " + " " + group.getName());
		}
	}

	/**
	 * A missing server-api element throws NullPointerException. A missing enable attribute is
	 * added to the tree as "On" and saved with the file, so the API counts as enabled on this and
	 * every later load.
	 */
	private static void loadServerApi(ChatGroup group, XmlElement e) throws UnknownHostException {
		XmlElement s = e.getChild("server-api");
		/*
		 * 如果配置文件中没有该属性则使用默认配置
		 */
		if (s.getAttribute("enable") == null) {
			s.setAttribute("enable", "On");
		}

		// Upper-cased before comparing, so "on", "On" and "ON" all enable the API.
		boolean enable = s.getAttribute("enable").getValue().toUpperCase()
				.equals("ON");
		if (enable) {
			String pwd = s.getChild("auth-password").getText();
			XmlElement ae = s.getChild("allow-access-from");
			// Allowed addresses are added without clearing any earlier ones. "*" is added without
			// the lookup, and every other entry must resolve, so an unknown host name aborts the
			// group start with UnknownHostException.
			for (XmlElement ipe : ae.getChildren()) {
				String ip = ipe.getText();
				if (!ip.equals("*"))
					InetAddress.getByName(ip);
				/* 这里加上验证，如果有无效的地址就会抛出错误退出程序 */
				group.addServerApiAllowedAddress(ip);
			}
			// The password comes from the auth-password element's text and is set only when the
			// API is enabled; when disabled, any earlier password stays.
			group.setServerApiPassword(pwd);
		}
		group.setServerApiEnabled(enable);
	}

	/**
	 * 载入聊天室配置
	 * 
	 * @param group
	 * @param ge
	 *            配置节点
	 */
	public final void loadGroupSettings(ChatGroup group, XmlElement ge) {
		// The sections are read in a fixed order that later steps rely on: the integrated database
		// must succeed before users and modules load, and membership groups load before user-group
		// permissions. Any throwable, such as a missing element or a bad number, is rethrown
		// unchanged and stops the load part way.
		try {
			// The ternary and parseBoolean produce the same value as equalsIgnoreCase("on") alone:
			// "on" gives true and every other text gives false.
			group.setGuestLoginEnabled(Boolean.parseBoolean(
					(ge.getChild("enable-guest-login").getText()).equalsIgnoreCase("on") ? "true"
							: "false"));
			group.setUserRegisterEnabled(Boolean
					.parseBoolean((ge.getChild("enable-user-register").getText())
							.equalsIgnoreCase("on") ? "true" : "false"));
			// These numeric elements are required; text such as "100 " with a trailing space fails
			// parseInt and aborts the load.
			group.setMaxConnections(Integer.parseInt(ge.getChild("max-connection").getText()));
			group.setMaxUserIdLength(Integer.parseInt(ge.getChild("max-userid-length").getText()));
			group.setMaxPasswordLength(Integer.parseInt(ge.getChild("max-passwd-length").getText()));
			group.setMaxEmailLength(Integer.parseInt(ge.getChild("max-email-length").getText()));
			group.setTalkInterval(Integer.parseInt(ge.getChild("talk-interval").getText()));
			group.setMaxCachedMessages(Integer.parseInt(ge.getChild("max-cached-message-entry").getText()));
			group.setKickBanTimeout(Integer.parseInt(ge.getChild("kick-ban-timeout").getText()));

			// site-key is optional, and an absent element leaves a fixed placeholder value.
			if (ge.getChild("site-key") != null) {
				group.setSiteKey(ge.getChild("site-key").getText());
			} else {
				group.setSiteKey("XXXX-XXXX-XXXX-XXXX");
			}
			group.setModeratorSeeIp(ge.getChild("moderator-see-ip").getAttribute("enable")
					.getValue().equalsIgnoreCase("on"));

			XmlElement c = ge.getChild("Logs");
			// day is 86,400,000 ms, computed in int arithmetic, where it fits. keepTimes is in
			// days and is multiplied in long, so keepTimes="7" gives 604,800,000 ms.
			long day = 1000 * 60 * 60 * 24;
			long keepTimes = day
					* Long.parseLong(c.getAttribute("keepTimes").getValue());

			XmlElement gc = c.getChild("group-logs");
			int groupLogsChatType = Integer.parseInt(gc.getAttribute("type").getValue());
			XmlElement lc = c.getChild("message-logs");
			int logsChatType = Integer.parseInt(lc.getAttribute("type").getValue());

			XmlElement pc = lc.getChild("public-message");
			boolean pcEnable = pc.getAttribute("enable").getValue().equalsIgnoreCase("On");
			String publicExportPath = pc.getAttribute("exportPath").getValue();
			// A non-empty path is resolved through ChatServer.resolvePath and the resolved form is
			// written back to the attribute, so the saved file holds the resolved path. An empty
			// path stays empty.
			if (publicExportPath.length() > 0) {
				publicExportPath = ChatServer.resolvePath(publicExportPath);
				pc.setAttribute("exportPath", publicExportPath);
			}
			String logURL = pc.getAttribute("url").getValue();
			if (logURL.length() > 0 && logURL.substring(logURL.length() - 1)
					.equals("/")) {
				logURL = logURL.substring(0, logURL.length() - 1);
				pc.setAttribute("url", logURL);
			}
			boolean plButtonVisible = pc.getAttribute("button").getValue().equalsIgnoreCase("on");

			XmlElement plc = lc.getChild("private-message");
			boolean plEnable = plc.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");
			String privateExportPath = plc.getAttribute("exportPath").getValue();
			if (privateExportPath.length() > 0) {
				privateExportPath = ChatServer.resolvePath(privateExportPath);
				plc.setAttribute("exportPath", privateExportPath);

			}
			boolean privateLogsSeparate = plc.getAttribute("separateByRoom").getValue().equalsIgnoreCase("on");
			// The group-log and message-log settings share the same keep time but take separate
			// mode types.
			group.getGroupLogSettings()
					.setMode(groupLogsChatType);
			group.getGroupLogSettings()
					.setKeepTime(keepTimes);
			group.getMessageLogSettings().setMode(logsChatType);
			group.getMessageLogSettings().setKeepTime(keepTimes);
			group.getMessageLogSettings().setPublicEnabled(pcEnable);
			group.getMessageLogSettings().setPublicExportPath(publicExportPath);
			group.getMessageLogSettings().setLogUrl(logURL);
			group.getMessageLogSettings().setButtonVisible(plButtonVisible);
			group.getMessageLogSettings().setPrivateEnabled(plEnable);
			group.getMessageLogSettings().setPrivateExportPath(privateExportPath);
			group.getMessageLogSettings().setSeparateByRoom(privateLogsSeparate);
			sendNotice(group, ge);
			// A database failure stops the load before users, filters and modules are read, and
			// the exception message carries the group name.
			if (initIntegratedDatabase(group, ge) == false) {
				throw new Exception("init group " + group.getName()
						+ " failed , database configuration error");
			}
			// Users load only after the database integration is configured.
			loadUsers(group, ge);
			XmlElement e = ge.getChild("robot-message");
			boolean msgEnable = e.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");
			group.setRobotMessageEnabled(msgEnable);
			/*
			 * 载入过滤词、用户名设置
			 */
			XmlElement fe = ge.getChild("FilterWords");
			// The word filter's enabled flag is taken from enableFilterUserName, not from a
			// separate enable attribute; the replacement string is set as given.
			String replacStr = fe.getAttribute("replace").getValue();
			boolean filterUserName = fe.getAttribute("enableFilterUserName").getValue().equalsIgnoreCase("on");
			group.getWordFilter().setReplacement(
					replacStr);
			group.getWordFilter().setEnabled(
					filterUserName);

			// The filter word lists themselves are applied by FilterWordsHandler from the same
			// FilterWords element.
			FilterWordsHandler.getInstance().applyFilterLists(group, fe);

			/*
			 * 加载各个模块及其配置
			 */
			XmlElement me = ge.getChild("Modules");
			/* 加载mod */
			boolean modEnable = me.getChild("moderated-chat")
					.getAttribute("enable").getValue().toUpperCase()
					.equals("ON");
			if ((!group.getChatMode()
					.getSettings().hasModeratedChatModule()) && modEnable) {
				modEnable = false;
				System.out
						.println("Warning: You don't have the moderated chat module -- " + " " + group.getName());

			}
			group.getModeratedChat().setEnabled(modEnable);

			// change-nick is optional, and an absent element leaves the feature enabled.
			if (me.getChild("change-nick") != null) {
				boolean cnEnable = me.getChild("change-nick")
						.getAttribute("enable").getValue().toUpperCase()
						.equals("ON");
				group.getChangeNick().setEnabled(cnEnable);
			} else {
				group.getChangeNick().setEnabled(true);
			}

			boolean ivEnable = me.getChild("invisible-admin")
					.getAttribute("enable").getValue().toUpperCase()
					.equals("ON");
			if ((!group.getChatMode()
					.getSettings().hasInvisibleAdminModule()) && ivEnable) {
				ivEnable = false;
				System.out
						.println("Warning: You don't have the invisible admin module -- " + " " + group.getName());

			}
			group.getInvisibleAdmin().setEnabled(ivEnable);

			boolean emEnable = me.getChild("encrypt-message")
					.getAttribute("enable").getValue().toUpperCase()
					.equals("ON");
			if ((!group.getChatMode()
					.getSettings().hasEncryptMessageModule())
					&& emEnable) {
				emEnable = false;
				System.out
						.println("Warning: You don't have the encrypt message module -- " + " " + group.getName());

			}
			group.getEncryptMessage().setEnabled(emEnable);

			/*
			 * 载入活动聊天
			 */
			boolean evEnable = me.getChild("event-chat")
					.getAttribute("enable").getValue().toUpperCase()
					.equals("ON");
			if ((!group.getChatMode()
					.getSettings().hasEventChatModule()) && evEnable) {
				evEnable = false;
				System.out
						.println("Warning: You don't have the event-chat module -- " + " " + group.getName());

			}
			group.getEventChat().setEnabled(evEnable);

			XmlElement avElem = me.getChild("audio-video");
			// 先处理defaultMode，为空时由旧的属性生成并写入对应的模式节点

			String mode = avElem.getAttribute("defaultMode").getValue()
					.trim();
			if (mode.length() == 0) {
				// Each legacy attribute is optional, with a default when absent: both flags off
				// for the mode name; canShutOff, allowGuest and the selected flags on; maxWindow
				// 5; capture 160x120; bandwidth 0; quality 90; fps 8; custom size, custom quality,
				// autoPublish and needRequest off.
				boolean ba = false;
				if (avElem.getAttribute("broadcastAudio") != null) {
					ba = avElem.getAttribute("broadcastAudio").getValue().equalsIgnoreCase(
							"on");

				}
				boolean ao = false;
				if (avElem.getAttribute("autoOpen") != null) {
					ao = avElem.getAttribute("autoOpen").getValue().equalsIgnoreCase("on");

				}
				// The default mode name is derived only from broadcastAudio and autoOpen; the
				// other legacy values are copied into whichever mode element carries that name.
				String defaultMode = ModeResolver.toModeName(ba,
						ao);
				boolean csa = true;
				if (avElem.getAttribute("canShutOffAdmin") != null) {
					csa = avElem.getAttribute("canShutOffAdmin").getValue()
							.equalsIgnoreCase("on");

				}
				boolean csm = true;
				if (avElem.getAttribute("canShutOffModerator") != null) {
					csm = avElem.getAttribute("canShutOffModerator")
							.getValue().equalsIgnoreCase("on");

				}
				int mw = 5;
				if (avElem.getAttribute("maxWindow") != null) {
					mw = Integer.parseInt(avElem.getAttribute("maxWindow").getValue());

				}
				boolean ag = true;
				if (avElem.getAttribute("allowGuest") != null) {
					ag = avElem.getAttribute("allowGuest").getValue()
							.equalsIgnoreCase("on");

				}
				boolean shh = true;
				if (avElem.getAttribute("selectedHandsFree") != null) {
					shh = avElem.getAttribute("selectedHandsFree")
							.getValue().equalsIgnoreCase("on");

				}
				boolean sa = true;
				if (avElem.getAttribute("selectedAudio") != null) {
					sa = avElem.getAttribute("selectedAudio").getValue()
							.equalsIgnoreCase("on");

				}
				boolean sv = true;
				if (avElem.getAttribute("selectedVideo") != null) {
					sv = avElem.getAttribute("selectedVideo").getValue()
							.equalsIgnoreCase("on");

				}
				int cw = 160;
				if (avElem.getAttribute("captureWidth") != null) {
					cw = Integer.parseInt(avElem.getAttribute("captureWidth").getValue());

				}
				int ch = 120;
				if (avElem.getAttribute("captureHeight") != null) {
					ch = Integer.parseInt(avElem.getAttribute("captureHeight").getValue());

				}
				int ob = 0;
				if (avElem.getAttribute("outgoingBandwidth") != null) {
					ob = Integer.parseInt(avElem.getAttribute("outgoingBandwidth").getValue());

				}
				int q = 90;
				if (avElem.getAttribute("quality") != null) {
					q = Integer.parseInt(avElem.getAttribute("quality").getValue());

				}
				int fps = 8;
				if (avElem.getAttribute("fps") != null) {
					fps = Integer.parseInt(avElem.getAttribute("fps").getValue());

				}
				boolean cs = false;
				if (avElem.getAttribute("customSize") != null) {
					cs = avElem.getAttribute("customSize").getValue()
							.equalsIgnoreCase("on");

				}
				boolean cq = false;
				if (avElem.getAttribute("customQuality") != null) {
					cq = avElem.getAttribute("customQuality").getValue()
							.equalsIgnoreCase("on");

				}
				boolean ap = false;
				if (avElem.getAttribute("autoPublish") != null) {
					ap = avElem.getAttribute("autoPublish").getValue()
							.equalsIgnoreCase("on");

				}
				boolean need = false;
				if (avElem.getAttribute("needRequest") != null) {
					need = avElem.getAttribute("needRequest").getValue()
							.equalsIgnoreCase("on");

				}
				// Writing the derived name back means a later load, which finds a non-empty
				// defaultMode in the saved file, skips this migration.
				avElem.setAttribute("defaultMode", defaultMode);
				XmlElement list = avElem.getChild("audio-video-modes");

				// Only the child whose element name matches the derived mode, ignoring case,
				// receives the legacy values; other mode elements keep their attributes.
				for (XmlElement we : list.getChildren()) {
					String name = we.getName();
					if (name.equalsIgnoreCase(defaultMode)) {
						we.setAttribute("canShutOffAdmin",
								csa ? "On" : "Off");
						we.setAttribute("canShutOffModerator",
								csm ? "On" : "Off");
						we.setAttribute("allowGuest",
								ag ? "On" : "Off");
						we.setAttribute("selectedHandsFree",
								shh ? "On" : "Off");
						we.setAttribute("selectedAudio",
								sa ? "On" : "Off");
						we.setAttribute("selectedVideo",
								sv ? "On" : "Off");
						we.setAttribute("captureWidth",
								String.valueOf(cw));
						we.setAttribute("captureHeight",
								String.valueOf(ch));
						we.setAttribute("outgoingBandwidth",
								String.valueOf(ob));
						we.setAttribute("quality",
								String.valueOf(q));
						we.setAttribute("fps",
								String.valueOf(fps));
						we.setAttribute("customSize",
								cs ? "On" : "Off");
						we.setAttribute("customQuality",
								cq ? "On" : "Off");
						we.setAttribute("autoPublish",
								ap ? "On" : "Off");
						// For video-conference, publicAVLimit must exist on the audio-video
						// element and is clamped: any value outside 1 to 12 becomes 12. maxWindow
						// is then the limit plus one, so 4 gives 5 and 0 gives 12, then 13.
						if (name.equalsIgnoreCase("video-conference")) {
							int num = Integer.parseInt(avElem
									.getAttribute("publicAVLimit").getValue());

							if (num < 1 || num > 12) {
								num = 12;
							}

							we.setAttribute("publicAVLimit",
									String.valueOf(num));

							int maxW = num + 1;
							we.setAttribute("maxWindow",
									String.valueOf(maxW));

						}
						else {
							// Other modes get the legacy needRequest and maxWindow values instead,
							// so only non-conference modes carry needRequest, which the reading
							// loop below expects.
							we.setAttribute("needRequest",
									need ? "On" : "Off");
							we.setAttribute("maxWindow",
									String.valueOf(mw));

						}

					}
				}
				// Every legacy attribute is removed after copying, including adminNeedRequest and
				// moderatorNeedRequest, which are removed without being copied, so the saved file
				// keeps only the per-mode form.
				avElem.removeAttribute("needRequest");
				avElem.removeAttribute("adminNeedRequest");
				avElem.removeAttribute("moderatorNeedRequest");
				avElem.removeAttribute("broadcastAudio");
				avElem.removeAttribute("autoOpen");
				avElem.removeAttribute("canShutOffAdmin");
				avElem.removeAttribute("canShutOffModerator");
				avElem.removeAttribute("maxWindow");
				avElem.removeAttribute("allowGuest");
				avElem.removeAttribute("selectedHandsFree");
				avElem.removeAttribute("selectedAudio");
				avElem.removeAttribute("selectedVideo");
				avElem.removeAttribute("captureWidth");
				avElem.removeAttribute("captureHeight");
				avElem.removeAttribute("outgoingBandwidth");
				avElem.removeAttribute("quality");
				avElem.removeAttribute("fps");
				avElem.removeAttribute("customSize");
				avElem.removeAttribute("customQuality");
				avElem.removeAttribute("autoPublish");
				avElem.removeAttribute("publicAVLimit");

			}

			// audio and video are required attributes. Either one being on enables the audio-video
			// feature when the license allows it.
			boolean group_enableAudio = avElem.getAttribute("audio").getValue()
					.equalsIgnoreCase("on");
			boolean group_enableVideo = avElem.getAttribute("video").getValue()
					.equalsIgnoreCase("on");

			// resolveDefaultMode may substitute a fallback mode name and prints the missing-module
			// warnings, so no warning is printed in the license check below.
			String validatedMode = resolveDefaultMode(group, group_enableAudio,
					group_enableVideo, avElem);
			// Without either the audio-video or the video-conference module, the group's
			// audio-video settings, modes and effects are left as they were.
			if (group.getChatMode()
					.getSettings().hasAudioVideoModule()
					|| group.getChatMode().getSettings().hasVideoConferenceModule()) {
				group.getAudioVideo()
						.setEnabled(group_enableAudio || group_enableVideo);
				group.getAudioVideo()
						.setAudioEnabled(group_enableAudio);
				group.getAudioVideo()
						.setVideoEnabled(group_enableVideo);
				group.getAudioVideo().getModes()
						.setDefaultMode(validatedMode);

				XmlElement list = avElem
						.getChild("audio-video-modes");
				// Modes are cleared and rebuilt in element order from every child of
				// audio-video-modes, each created by its element name through ModuleConfigFactory.
				group.getAudioVideo().getModes()
						.clear();
				for (XmlElement we : (List<XmlElement>) list.getChildren()) {
					String name = we.getName();
					AudioVideoMode ms = ModuleConfigFactory
							.createMode(name);
					// Attributes map to mode fields as follows: maxWindow to limit, allowGuest to
					// enabled, selectedHandsFree to searchable, selectedAudio to joinable,
					// selectedVideo to listed and autoPublish to frozen. Each attribute must exist
					// on every mode element.
					ms.setLimit(Integer.parseInt(we.getAttribute(
							"maxWindow").getValue()));
					ms.setEnabled(we.getAttribute("allowGuest")
							.getValue().equalsIgnoreCase("on"));
					ms.setSearchable(we.getAttribute("selectedHandsFree")
							.getValue().equalsIgnoreCase("on"));
					ms.setJoinable(we.getAttribute("selectedAudio")
							.getValue().equalsIgnoreCase("on"));
					ms.setListed(we.getAttribute("selectedVideo")
							.getValue().equalsIgnoreCase("on"));

					ms.setWidth(Integer.parseInt(we.getAttribute(
							"captureWidth").getValue()));
					ms.setHeight(Integer.parseInt(we.getAttribute(
							"captureHeight").getValue()));
					ms.setBitrate(Integer.parseInt(we.getAttribute(
							"outgoingBandwidth").getValue()));
					ms.setQuality(Integer.parseInt(we.getAttribute(
							"quality").getValue()));
					ms.setFps(Integer.parseInt(we.getAttribute("fps")
							.getValue()));

					ms.setCustomSize(we.getAttribute("customSize")
							.getValue().equalsIgnoreCase("on"));
					ms.setCustomQuality(we.getAttribute("customQuality")
							.getValue().equalsIgnoreCase("on"));
					ms.setFrozen(we.getAttribute("autoPublish").getValue()
							.equalsIgnoreCase("on"));
					// video-conference takes its score from its own publicAVLimit, clamped to 1 to
					// 12 as in the migration; assignable always scores 3. Both force hidden,
					// persistent and loggable off instead of reading them.
					if (name.equalsIgnoreCase("video-conference")) {
						int num = Integer.parseInt(we
								.getAttribute("publicAVLimit").getValue());

						if (num < 1 || num > 12) {
							num = 12;
						}
						ms.setScore(num);

						ms.setHidden(false);
						ms.setPersistent(false);
						ms.setLoggable(false);

					} else if (name
							.equalsIgnoreCase("assignable")) {
						ms.setScore(3);

						ms.setHidden(false);
						ms.setPersistent(false);
						ms.setLoggable(false);
					} else {
						// All other modes must carry needRequest, canShutOffAdmin and
						// canShutOffModerator, which set hidden, persistent and loggable
						// respectively.
						ms.setHidden(we.getAttribute("needRequest").getValue()
								.equalsIgnoreCase("on"));

						ms.setPersistent(we.getAttribute("canShutOffAdmin")
								.getValue().equalsIgnoreCase("on"));
						ms.setLoggable(we.getAttribute("canShutOffModerator")
					            .getValue().equalsIgnoreCase("on"));
					}
					group.getAudioVideo()
							.getModes().add(ms);
				}
				XmlElement ee = avElem.getChild("video-effects");
				// Effects are cleared before reloading, and each child needs a numeric categoryId
				// plus name, thumb and src attributes.
				group.getAudioVideo().getVideoEffects().clear();
				group.getAudioVideo().getVideoEffects().setEnabled(ee.getAttribute("enable").getValue().equalsIgnoreCase("on"));

				for (XmlElement be : (List<XmlElement>) ee.getChildren()) {
					VideoEffect ion = new VideoEffect();
					ion.setCategoryId(Long.parseLong(be
							.getAttribute("categoryId").getValue()));
					ion
							.setName(be.getAttribute("name").getValue());

					ion
							.setThumb(be.getAttribute("thumb").getValue());
					ion.setSrc(be.getAttribute("src").getValue());
					group.getAudioVideo().getVideoEffects()
							.add(ion);
				}
			}
			// end audio video

			/* ImageTransfer */
			String imgUploadURL = "";
			// These defaults go into the image transfer config whenever both lobby and private
			// transfer end up off; no other image-transfer attributes are read in that case.
			String imgDownloadURL = "";
			int imgTransferLimit = 1024;
			int thumbnailHeight = 200;
			int thumbnailWidth = 200;
			boolean imgTransferGuest = true;
			boolean autoLoadImage = false;

			/*
			 * 修改图片传输模块的配置
			 */
			boolean enableLobbyImageTransfer = Boolean
					.valueOf(me.getChild("image-transfer")
							.getAttribute("enableLobby").getValue()
							.equalsIgnoreCase("ON"));

			boolean enablePrivateImageTransfer = Boolean
					.valueOf(me.getChild("image-transfer")
							.getAttribute("enablePrivate").getValue()
							.equalsIgnoreCase("ON"));

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasImageTransferModule()) && (enableLobbyImageTransfer || enablePrivateImageTransfer)) {
				// Both flags are forced off together, even if only one was requested, when the
				// license lacks the image transfer module.
				enableLobbyImageTransfer = false;
				enablePrivateImageTransfer = false;
				System.out
						.println("Warning: You don't have the image transfer module -- " + " " + group.getName());

			}

			/* 只有启用才去加载其它的值 */
			if (enableLobbyImageTransfer || enablePrivateImageTransfer) {
				// Read only when at least one flag is on, so these attributes may be missing from
				// a disabled image-transfer element without error.
				imgUploadURL = me.getChild("image-transfer")
						.getAttribute("uploadURL").getValue();

				imgDownloadURL = me.getChild("image-transfer")
						.getAttribute("downloadURL").getValue();

				imgTransferLimit = Integer.parseInt(me.getChild(
						"image-transfer").getAttribute("maxUPLoadSize").getValue());

				thumbnailHeight = Integer.parseInt(me.getChild(
						"image-transfer").getAttribute("imageHeight").getValue());

				thumbnailWidth = Integer.parseInt(me.getChild(
						"image-transfer").getAttribute("imageWidth").getValue());

				imgTransferGuest = me.getChild("image-transfer")
						.getAttribute("allowGuest").getValue().equalsIgnoreCase(
								"On");

				autoLoadImage = me.getChild("image-transfer")
						.getAttribute("autoLoadImage").getValue()
						.equalsIgnoreCase("On");
			}

			// A new config object is installed on every load, including when transfer is off,
			// replacing any earlier one.
			group.setImageTransferConfig(new ImageTransferConfig(
					enableLobbyImageTransfer, enablePrivateImageTransfer,
					imgUploadURL, imgDownloadURL,
					imgTransferLimit, imgTransferGuest, thumbnailHeight,
					thumbnailWidth, autoLoadImage));

			/* 加载白板信息 */
			XmlElement wb = me.getChild("white-board");
			// Defaults used when the white board is off or unlicensed: permission codes "00000"
			// and a 480x400 size.
			String userDrawPermission = "00000";
			String userModifyPermission = "00000";
			boolean eWhiteBoard = wb.getAttribute("enable").getValue()
					.equalsIgnoreCase("ON");

			int width = 480;
			int height = 400;

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasWhiteBoardModule()) && eWhiteBoard) {
				eWhiteBoard = false;
				System.out.println("Warning: You don't have the white board module -- " + " " + group.getName());

			}

			if (eWhiteBoard) {

				// Only an enabled, licensed white board reads these four attributes; width and
				// height must be integers.
				userDrawPermission = wb.getAttribute("userDrawPermission").getValue();
				userModifyPermission = wb.getAttribute("userModifyPermission").getValue();

				width = Integer.parseInt(wb.getAttribute("width").getValue());
				height = Integer.parseInt(wb.getAttribute("height").getValue());
			}

			// The white board settings are always applied, so a disabled board gets the default
			// codes and size.
			group.getWhiteBoard().setEnabled(eWhiteBoard);
			group.getWhiteBoard()
					.setPrimaryCode(userDrawPermission);
			group.getWhiteBoard().setSecondaryCode(userModifyPermission);

			group.getWhiteBoard().setWidth(width);
			group.getWhiteBoard().setHeight(height);
			/* targetURI */
			XmlElement fms = me.getChild("flash-media-server");
			// targetURI is required on flash-media-server, and it is set as given.
			group.setFmsTargetUri(fms.getAttribute("targetURI").getValue());
			/* FriendList */
			XmlElement fw = me.getChild("friend-list");
			// The friend list follows the same pattern: requested without the module, it is forced
			// off and a warning is printed.
			boolean isFriendList = fw.getAttribute("enable").getValue()
					.equalsIgnoreCase("ON");
			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasFriendListModule()) && isFriendList) {
				isFriendList = false;
				System.out
						.println("Warning: You don't have the friend list module -- " + " " + group.getName());

			}

			group.getFriendList()
					.setEnabled(isFriendList);

			/*
			 * 加虚拟形象
			 */
			XmlElement vedio = me.getChild("visual-avatar-chat");
			// A fresh avatar config is reset and filled on each load, with its motions taken from
			// the element's children.
			AvatarChatConfig avatarChatCfg = new AvatarChatConfig(group);
			avatarChatCfg.reset();
			/* 判断配置开关是否启用 */
			avatarChatCfg.setEnabled(vedio.getAttribute("enable").getValue()
					.equalsIgnoreCase("On"));
			XmlAttribute skinAt = vedio.getAttribute("skin");
			if (skinAt != null) {
				skinAt = vedio.getAttribute("skin");
			}
			avatarChatCfg.setMotions(vedio.getChildren());

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasAvatarChatModule())) {
				// Without the avatar module, the new config is discarded and the group keeps
				// whatever avatar config it had; the warning prints only when the XML enabled the
				// feature.
				if (avatarChatCfg.isEnabled()) {
					System.out
							.println("Warning: You don't have the visual avatar chat module -- " + " " + group.getName());

				}
			} else {
				group.setAvatarChatConfig(avatarChatCfg);
			}

			/* FileTransfer */
			XmlElement ft = me.getChild("file-transfer");
			// Unlike the image transfer, an unlicensed but enabled file transfer is not forced
			// off. The config is simply not replaced and only a warning is printed.
			boolean enableFileTransfer = ft.getAttribute("enable").getValue().equalsIgnoreCase("on");
			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasFileTransferModule()) && enableFileTransfer) {
				System.out.println("Warning: You don't have the file transfer module -- " + " " + group.getName());

			} else {
				// This branch also runs when the transfer is disabled, so all five attributes are
				// required in that case too, and maxFileSize must be an integer.
				String uploadURL = ft.getAttribute("uploadURL").getValue();

				String downloadURL = ft.getAttribute("downloadURL").getValue();
				int uploadSize = Integer.parseInt(ft.getAttribute("maxFileSize").getValue());
				String permission = ft.getAttribute("permission").getValue();
				String acceptedExtensions = ft.getAttribute("acceptedExtensions").getValue();

				group.setFileTransferConfig(new FileTransferConfig(
						enableFileTransfer, uploadURL, downloadURL, uploadSize,
						permission, acceptedExtensions));
			}

			/* HandWriting */
			XmlElement hw = me.getChild("hand-writing");
			// Hand writing is set only when licensed or disabled; an unlicensed enabled request
			// leaves the previous flag unchanged.
			boolean enableHandWriting = hw.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasHandWritingModule()) && enableHandWriting) {
				System.out
						.println("Warning: You don't have the hand writing module -- " + " " + group.getName());

			} else {
				group.getHandWriting().setEnabled(enableHandWriting);
			}

			/* IM FriendsInvitation */
			XmlElement im = me.getChild("im-friends-invitation");
			boolean enableInviteFriends = im.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasImInvitationModule()) && enableInviteFriends) {
				// Without the invitation module an enabled request prints the warning, and the
				// group's previous IM settings stay in place.
				System.out.println("Warning: You don't have the im friends invitation module " + " --  "
						+ group.getName());

			} else {
				// The source is a fixed literal rather than a configured value; every other field
				// comes from required attributes of im-friends-invitation.
				String src = "msn";
				boolean em = im.getAttribute("email").getValue().equalsIgnoreCase(
						"on");

				boolean imfriends = im.getAttribute("im").getValue()
						.equalsIgnoreCase("on");
				String msg = im.getAttribute("msg").getValue();
				String subject = im.getAttribute("subject").getValue();
				String content = im.getAttribute("content").getValue();
				String url = im.getAttribute("url").getValue();
				String ws = im.getAttribute("webservice").getValue();
				// invitationTimeInterval must parse as a long; the unit is whatever ImChatSettings
				// expects.
				long interval = Long.parseLong(im.getAttribute("invitationTimeInterval")
						.getValue());

				ImChatSettings imSettings = new ImChatSettings();
				imSettings.reset();
				imSettings.setEnabled(enableInviteFriends);
				imSettings.setEmailEnabled(em);
				imSettings.setImEnabled(imfriends);
				imSettings.setMessage(msg);
				imSettings.setSubject(subject);
				imSettings.setContent(content);
				imSettings.setSource(src);
				imSettings.setUrl(url);
				imSettings.setWebService(ws);
				imSettings.setInvitationInterval(interval);

				group.setImSettings(imSettings);
			}

			/* 加载 LiveShow信息 */
			XmlElement lse = me.getChild("live-show");
			boolean enableLiveShow = false;
			// Live show follows the same keep-previous-value rule as hand writing when the module
			// is missing.
			enableLiveShow = lse.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasLiveShowModule()) && enableLiveShow) {
				System.out.println("Warning: You don't have the live show module -- " + " " + group.getName());

			} else {
				group.getLiveShow().setEnabled(enableLiveShow);

			}

			// The post notifier reads from the Modules element, so its section must sit under
			// Modules rather than at the group root.
			loadPostNotifier(group, me);

			/* CustomAvatar */
			XmlElement ca = me.getChild("custom-avatar");
			boolean enableCA = ca.getAttribute("enable").getValue().equalsIgnoreCase("on");

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasCustomAvatarModule()) && enableCA) {
				System.out
						.println("Warning: You don't have the custom avatar module -- " + " " + group.getName());

			} else {
				// All custom avatar values are set before apply, so apply sees the new URLs and
				// size limit; maxFileSize must be an integer.
				group.getCustomAvatar().setEnabled(enableCA);

				String uploadURL = ca.getAttribute("uploadURL").getValue();

				String downloadURL = ca.getAttribute("downloadURL").getValue();
				int uploadSize = Integer.parseInt(ca.getAttribute("maxFileSize").getValue());

				group.getCustomAvatar().setUploadUrl(
						uploadURL);
				group.getCustomAvatar().setDownloadUrl(
						downloadURL);
				group.getCustomAvatar().setMaxFileSize(uploadSize);

				group.getCustomAvatar().apply();
			}

			// Server API, logo, downward compatibility and data API are read from the group root,
			// not from Modules.
			loadServerApi(group, ge);

			/* 加载Logo 信息 */
			XmlElement logo = ge.getChild("logo");
			String logoHref = logo.getAttribute("href").getValue();
			String logoSrc = logo.getAttribute("src").getValue();
			group.setLogoHref(logoHref);
			group.setLogoSrc(logoSrc);

			/* downward-compatibility */
			XmlElement dwc = ge.getChild("downward-compatibility");
			boolean dwcEnable = dwc.getAttribute("enable").getValue().equalsIgnoreCase("on");
			group.setDownwardCompatible(dwcEnable);

			loadDataApi(group, ge);

			/* 加载mute信息 */
			MuteSettings muteCfg = new MuteSettings();
			// The mute section's enable, autoMute and timeout attributes are required, and timeout
			// must parse as a long.
			XmlElement muteCE = ge.getChild("mute");
			XmlAttribute enableAttr = muteCE.getAttribute("enable");
			boolean enableMute = enableAttr.getValue()
					.equalsIgnoreCase("on");
			muteCfg.setEnabled(enableMute);

			XmlAttribute autoMuteAttr = muteCE.getAttribute("autoMute");
			boolean autoMute = autoMuteAttr.getValue()
					.equalsIgnoreCase("on");
			muteCfg.setAutoMute(autoMute);

			XmlAttribute timeoutAttr = muteCE.getAttribute("timeout");
			long timeout = Long.parseLong(timeoutAttr.getValue());
			muteCfg.setTimeout(timeout);
			group.setMuteSettings(muteCfg);

			/* 加载Affiliate 信息 */
			XmlElement affiliateElem = ge.getChild("affiliate");
			// affiliate is optional. When present, its id becomes the message and its adwords the
			// label.
			StatusFlag ac = null;
			if (affiliateElem != null) {
				boolean enable = affiliateElem.getAttribute("enable").getValue().equalsIgnoreCase("on");
				String id = affiliateElem.getAttribute("id").getValue();
				String adWords = affiliateElem.getAttribute("adwords").getValue();

				ac = new StatusFlag();
				ac.setEnabled(enable);
				ac.setMessage(id);
				ac.setLabel(adWords);

			}
			// When absent, a disabled default with message "1" and a fixed label is built, and its
			// element is added to the tree so that the later save writes it into the file.
			if (ac == null) {
				ac = new StatusFlag();
				ac.setMessage("1");
				ac.setLabel("Add a chat room to your website like this!");
				ac.setEnabled(false);
				ge.addChild(AffiliateXmlWriter
						.toAffiliateElement(ac));
			}
			group.setAffiliateConfig(ac);

			/* 加载duplicate-name-check-from-db信息 */
			XmlElement dnc = ge.getChild("duplicate-name-check-from-db");
			// Whether duplicate names are checked against the database comes only from this
			// element's enable attribute.
			boolean enableDC = dnc.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");
			group.setDuplicateNameCheckFromDb(enableDC);

			/*
			 * 加载livehelp
			 */
			XmlElement ch = ge.getChild("livehelp");
			// The operator and department children are looked up before loading, and the three
			// loaders fill the same live help settings object that queryLiveHelp reads after the
			// load.
			XmlElement lo = ch.getChild("operator");
			XmlElement ld = ch.getChild("department");
			LiveHelpSupport.loadLiveHelp(ch, group.getLiveHelpSettings());
			LiveHelpSupport.loadOperators(
					lo,
					group.getLiveHelpSettings());
			LiveHelpSupport.loadDepartments(
					ld, group.getLiveHelpSettings());
			// The variable e is reused for each remaining section, so every lookup below replaces
			// the previous element.
			e = ge.getChild("game");
			boolean ena = e.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");
			group.getGame().setEnabled(
					ena);

			/* 加载client domain 信息 */
			e = ge.getChild("client");

			// A non-empty documentRoot is resolved as a path; an empty one falls back to
			// getHostName, which by default returns the configured domain.
			String documentRoot = e.getAttribute("documentRoot").getValue().trim();
			if (documentRoot.length() > 0) {
				documentRoot = ChatServer.resolvePath(documentRoot);
			} else {
				documentRoot = getHostName(group);
			}
			group.getClientSettings().setDocumentRoot(
					documentRoot);

			XmlElement adEle = e.getChild("ad");
			boolean adEnable = adEle.getAttribute("enable").getValue().equalsIgnoreCase("on");
			// The ad element's text is trimmed and used as the ad XML URL.
			String ad_XMLURL = adEle.getText().trim();
			group.getClientSettings().getAd().setEnabled(adEnable);
			group.getClientSettings().getAd().setXmlUrl(ad_XMLURL);
			/* 加载integrated user data信息 */

			e = ge.getChild("integrated-user-data");
			// This enable variable is reused for allow-multi-login further down.
			boolean enable = e.getAttribute("enable").getValue().equalsIgnoreCase("on");
			String url = e.getAttribute("url").getValue();
			String charset = e.getAttribute("charset").getValue();
			group.getIntegratedUserData().setEnabled(enable);
			group.getIntegratedUserData().setTemplate(url);
			group.getIntegratedUserData().setCharset(charset);

			/*
			 * 加载成员组
			 */
			loadMembershipGroups(group, ge);

			// The moderator-room-setting element's enable flag goes to the message-read settings.
			e = ge.getChild("moderator-room-setting");
			boolean mr_enable = e.getAttribute("enable").getValue()
					.equalsIgnoreCase("on");
			group.getMessageReadSettings().setEnabled(
					mr_enable);

			e = ge.getChild("max-connections-per-ip");

			// max-connections-per-ip is optional, and an absent element keeps the previous per-IP
			// limit.
			if (e != null) {
				int max_cpi = Integer.parseInt(e.getText());
				group.setMaxConnectionsPerIp(max_cpi);
			}
			// Virtual currency is read after membership groups and before user-group permissions.
			loadVirtualCurrency(group, ge);

			e = ge.getChild("pay-per-mintues");

			/* 对于未启用的模块则强制禁止 */
			if ((!group.getChatMode()
					.getSettings().hasPayPerMinuteModule()) && e.getAttribute("enable").getValue()
					.equalsIgnoreCase("on")) {
				System.out.println("Warning: You don't have the pay per minute module -- " + " " + group.getName());

			} else {
				group.getPaidServices().getPayPerMinute().setEnabled(e.getAttribute("enable").getValue()
						.equalsIgnoreCase("on"));
				// master-audio-video and all its attributes are required whenever this branch
				// runs, including when pay-per-minute is disabled.
				XmlElement mav = e.getChild("master-audio-video");
				group.getPaidServices().getPayPerMinute().getMasterAudioVideo().setAudio(mav.getAttribute("audio").getValue()
						.equalsIgnoreCase("on"));
				group.getPaidServices()
						.getPayPerMinute().getMasterAudioVideo().setVideo(mav.getAttribute("video").getValue().equalsIgnoreCase("on"));
				group.getPaidServices().getPayPerMinute().getMasterAudioVideo().setCustomSize(mav.getAttribute("customSize").getValue()
						.equalsIgnoreCase("on"));
				group.getPaidServices()
						.getPayPerMinute().getMasterAudioVideo().setCaptureWidth(Integer.parseInt(mav.getAttribute("captureWidth").getValue()));
				group.getPaidServices()
						.getPayPerMinute().getMasterAudioVideo().setCaptureHeight(Integer.parseInt(mav.getAttribute("captureHeight").getValue()));
				group.getPaidServices().getPayPerMinute().getMasterAudioVideo().setCustomQuality(mav.getAttribute("customQuality").getValue()
						.equalsIgnoreCase("on"));
				group.getPaidServices()
						.getPayPerMinute().getMasterAudioVideo().setFps(Integer.parseInt(mav.getAttribute("fps").getValue()));
				group.getPaidServices()
						.getPayPerMinute().getMasterAudioVideo().setOutgoingBandwidth(Integer.parseInt(mav.getAttribute("outgoingBandwidth").getValue()));
				group.getPaidServices()
						.getPayPerMinute().getMasterAudioVideo().setQuality(Integer.parseInt(mav.getAttribute("quality").getValue()));
			}

			e = ge.getChild("virtual-gifts");
			// Virtual gifts are not gated by a module check; all five attributes are required, and
			// the numeric ones must parse.
			group.getPaidServices().getVirtualGifts()
					.setEnabled(e.getAttribute("enable").getValue().equalsIgnoreCase("on"));
			group.getPaidServices()
					.getVirtualGifts().setCreditsBaseValue(Long.parseLong(e.getAttribute("giftPlayTimesCreditsBaseValue").getValue()));
			group.getPaidServices().getVirtualGifts().setAutoPlayToOther(e.getAttribute("defaultAutoPlayGiftToOther").getValue()
					.equalsIgnoreCase("on"));
			group.getPaidServices().getVirtualGifts().setAutoPlayToMe(e.getAttribute("defaultAutoPlayGiftToMe").getValue()
					.equalsIgnoreCase("on"));
			group.getPaidServices()
					.getVirtualGifts().setLoopType(Integer.parseInt(e.getAttribute("defaultGiftLoopType").getValue()));

			// Must run after loadMembershipGroups, because its final step adds a permission entry
			// for each membership group loaded there.
			loadUserGroupPermissions(group, ge);
			loadSocialConnect(group, ge);
			/* 加聊天室的logo */
			e = ge.getChild("custom-room-logo");
			// URLs and size are set before apply, so apply sees the values from this load.
			group.getCustomRoomLogo().setEnabled(e.getAttribute("enable").getValue()
					.equalsIgnoreCase("on"));
			group.getCustomRoomLogo().setUploadUrl(e.getAttribute("uploadURL").getValue());

			group.getCustomRoomLogo()
					.setDownloadUrl(e.getAttribute("downloadURL").getValue());
			group.getCustomRoomLogo().setMaxFileSize(Integer.parseInt(e.getAttribute("maxFileSize").getValue()));
			group.getCustomRoomLogo().apply();

			/* screen shot */
			e = ge.getChild("video-screenshot");
			group.getVideoScreenshot().setEnabled(e.getAttribute("enable").getValue()
					.equalsIgnoreCase("on"));
			// interval must parse as a long. apply runs before width and height are set from this
			// element.
			group.getVideoScreenshot().setInterval(Long.parseLong(e.getAttribute("interval").getValue()));

			group.getVideoScreenshot().setUploadUrl(e.getAttribute("uploadURL").getValue());

			group.getVideoScreenshot().setDownloadUrl(e.getAttribute("downloadURL").getValue());

			group.getVideoScreenshot().apply();

			group.getVideoScreenshot().setWidth(Integer.parseInt(e.getAttribute("width").getValue()));
			group.getVideoScreenshot().setHeight(Integer.parseInt(e.getAttribute("height").getValue()));

			e = ge.getChild("allow-multi-login");
			// Reuses the enable variable declared for integrated-user-data.
			enable = e.getAttribute("enable").getValue().equalsIgnoreCase("on");
			group.setMultiLoginAllowed(enable);
			
			// The room list loads last, so every earlier section has been applied before its
			// featured names are added.
			loadRoomList(group,ge);

		} catch (Throwable a) {
			throw sneakyThrow(a);
		}
	}

	/**
	 * 加载social connect配置
	 * 
	 * @param group
	 * @param ge
	 */
	private static void loadSocialConnect(ChatGroup group, XmlElement ge) {
		// The social-connect element and its enable, domain and autoPopupInviteFriendsPanel
		// attributes are required.
		XmlElement root = ge.getChild("social-connect");
		group.getSocialConnect().setEnabled(
				root.getAttribute("enable").getValue().equalsIgnoreCase("on"));
		group.getSocialConnect().setDomain(root.getAttribute("domain").getValue().trim());
		group.getSocialConnect().setAutoPopupInvitePanel(
				root.getAttribute("autoPopupInviteFriendsPanel").getValue()
						.equalsIgnoreCase("on"));
		// Entries are added to whatever the social connect settings already hold, since nothing in
		// this method clears them first.
		for (XmlElement e : root.getChildren()) {
			SocialConnectEntry entry = new SocialConnectEntry();
			String app = e.getName();
			// A child is skipped unless its lower-cased element name is in
			// SocialProviders.supportedNames, so unknown providers are ignored silently.
			if (SocialProviders.supportedNames.contains(app.toLowerCase()) == false) {
				continue;
			}
			entry.setName(app);
			entry.setEnabled(e.getAttribute("enable").getValue().equalsIgnoreCase("on"));
			entry.setApiKey(e.getAttribute("apiKey").getValue());
			entry.setApiSecret(e.getAttribute("apiSecret").getValue());
			// enable, apiKey, apiSecret and a numeric mode are required on each supported child;
			// follow is optional.
			int mode = Integer.parseInt(e.getAttribute("mode").getValue());
			entry.setMode(mode);
			if (e.getAttribute("follow") != null) {
				entry.setFollow(e.getAttribute("follow").getValue());
			}
			group.getSocialConnect().add(entry);
		}

	}

	/**
	 * 加载成员组
	 * 
	 * @param group
	 * @param ge
	 */
	private static void loadMembershipGroups(ChatGroup group, XmlElement ge) {

		// Membership records are cleared and rebuilt from upgrade-membership. Any failure,
		// including the system-group name check, is rethrown unchanged.
		try {

			XmlElement rootElem = ge.getChild("upgrade-membership");

			group.getPaidServices().getMembership().setEnabled(rootElem.getAttribute("enable").getValue()
					.equalsIgnoreCase("on"));
			group.getPaidServices().getMembership().clear();

			for (XmlElement e : rootElem.getChildren()) {
				String name = e.getName();
				// A child named like a system group aborts the whole group start with this
				// exception.
				if (UserGroupRecord.isSystemGroup(name)) {
					throw new Exception("user group has exist ");
				}
				UserGroupRecord g = new UserGroupRecord(name);
				// monthlyCredits is required and trimmed before parsing. Only a positive value is
				// stored, so "0" or "-5" leaves the record's default.
				long monthlyCredits = Long.parseLong(e.getAttribute("monthlyCredits").getValue()
						.trim());
				if (monthlyCredits > 0) {
					g.setMonthlyCredits(monthlyCredits);
				}

				if (e.getAttribute("description") != null) {
					g.setDescription(e.getAttribute(
							"description").getValue());
				}

				group.getPaidServices().getMembership().add(g);

			}
		} catch (Throwable a) {
			throw sneakyThrow(a);
		}
	}

	/**
	 * Updates an existing entry by name or creates one, so entries from an earlier load are kept
	 * and overwritten field by field.
	 */
	private void loadUserGroupPermissions(ChatGroup chatGroup, XmlElement ge) {

		XmlElement userGroupsElem = ge.getChild("user-groups");

		for (XmlElement gElem : userGroupsElem.getChildren()) {

			// Each user-groups child must carry a name attribute; its element name is not used.
			XmlAttribute nameAtt = gElem.getAttribute("name");

			String userGroup = nameAtt.getValue();

			UserGroupEntry entry = null;

			if (chatGroup.getUserGroupSettings().contains(userGroup)) {
				entry = chatGroup.getUserGroupSettings().getEntry(userGroup);
			} else {
				entry = new UserGroupEntry(userGroup);
				chatGroup.getUserGroupSettings().addEntry(entry);
			}

			XmlElement permission = gElem.getChild("user-permission");

			// The attributes from here to participateRoomsLimit are required on user-permission,
			// and each is read as on or off except the numeric limit.
			entry.getPermission().setEnableLicenseInfo(permission.getAttribute("enableLicenseInfo")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableCodeGenerator(permission.getAttribute("enableCodeGenerator")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableBasicSettings(permission.getAttribute("enableBasicSettings")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableRoomSettings(permission.getAttribute("enableRoomSettings")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableSystemSettings(permission.getAttribute("enableSystemSettings")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableUserManagement(permission.getAttribute("enableUserManagement")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableModuleSettings(permission.getAttribute("enableModuleSettings")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableSystemManagement(permission.getAttribute("enableSystemMangement")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableGameSetting(permission.getAttribute("enableGameSetting")
					.getValue().equalsIgnoreCase("on"));

			entry.getPermission().setEnableIntegrate123LiveHelp(permission.getAttribute("enableIntegrate123LiveHelp")
					.getValue().equalsIgnoreCase("on"));

			entry.getPermission().setEnableAffiliate(permission.getAttribute("enableAffiliate")
					.getValue().equalsIgnoreCase("on"));
			entry.getPermission().setEnableSubmitTicket(
					permission.getAttribute("enableSubmitTicket").getValue()
							.equalsIgnoreCase("on"));
			entry.getPermission().setEnableFamilySoftware(permission.getAttribute("enableFamilySoftware").getValue()
					.equalsIgnoreCase("on"));

			entry.getPermission().setEnableMonitorPanel(permission.getAttribute("enableMonitorPanel")
					.getValue().equalsIgnoreCase("on"));

			XmlAttribute participateRoomsLimitAttr = permission
					.getAttribute("participateRoomsLimit");
			int participateRoomsLimit = Integer.parseInt(participateRoomsLimitAttr.getValue());
			entry.getPermission().setParticipateRoomsLimit(participateRoomsLimit);

			// These three flags are optional and change the entry only when present.
			if (permission
					.getAttribute("enableCustomAvatar") != null) {
				entry.getPermission().setEnableCustomAvatar(permission.getAttribute("enableCustomAvatar")
						.getValue().equalsIgnoreCase("on"));
			}
			if (permission
					.getAttribute("enableVirtualCurrency") != null) {
				entry.getPermission().setEnableVirtualCurrency(permission
						.getAttribute("enableVirtualCurrency").getValue()
						.equalsIgnoreCase("on"));

			}

			if (permission
					.getAttribute("enableSocialConnect") != null) {
				entry.getPermission().setEnableSocialConnect(permission
						.getAttribute("enableSocialConnect").getValue()
						.equalsIgnoreCase("on"));

			}

			// System groups take only the two optional moderation flags below and then skip every
			// remaining attribute.
			if (UserGroupRecord.isSystemGroup(entry
					.getName()) == true) {

				if (permission
						.getAttribute("canActivateModeratedChatMode") != null) {
					entry.getPermission()
							.setCanActivateModeratedChatMode(permission.getAttribute("canActivateModeratedChatMode")
									.getValue().equalsIgnoreCase("on"));
				}
				if (permission
						.getAttribute("canSilenceMute") != null) {
					entry.getPermission().setCanSilenceMute(permission.getAttribute("canSilenceMute").getValue()
							.equalsIgnoreCase("on"));
				}
				continue;
			}

			// Non-system groups may set daily kick and mute limits and the immunity flags; each
			// attribute changes the entry only when present.
			if (permission.getAttribute("maxKickTimesPerDay") != null) {
				int maxKickTimesPerDay = Integer.parseInt(permission.getAttribute(
						"maxKickTimesPerDay").getValue());
				entry.getPermission().setMaxKickTimesPerDay(maxKickTimesPerDay);
			}
			if (permission.getAttribute("maxMuteTimesPerDay") != null) {
				int maxMuteTimesPerDay = Integer.parseInt(permission.getAttribute(
						"maxMuteTimesPerDay").getValue());
				entry.getPermission().setMaxMuteTimesPerDay(maxMuteTimesPerDay);
			}
			if (permission.getAttribute("canNotBeKicked") != null) {
				entry.getPermission().setCanNotBeKicked(permission.getAttribute("canNotBeKicked").getValue()
						.equalsIgnoreCase("on"));

			}
			if (permission.getAttribute("canNotBeMuted") != null) {
				entry.getPermission().setCanNotBeMuted(permission.getAttribute("canNotBeMuted").getValue()
						.equalsIgnoreCase("on"));
			}

			if (permission.getAttribute("canEnterFullRoom") != null) {
				entry.getPermission().setCanEnterFullRoom(permission.getAttribute("canEnterFullRoom").getValue()
						.equalsIgnoreCase("on"));
			}

			if (permission.getAttribute("maxLengthOfTextMessage") != null) {
				int maxLengthOfTextMessage = Integer
						.parseInt(permission.getAttribute("maxLengthOfTextMessage")
								.getValue());
				// The text is parsed as an int and then widened, so values above the int range
				// fail even though the setter takes a long.
				entry.getPermission().setMaxLengthOfTextMessage((long) maxLengthOfTextMessage);
			}

			String guestEntryName = entry.getName();

			/* 对于guest和register的entry只处理上面的部分 */
			if ("default".equalsIgnoreCase(guestEntryName)
					|| "register".equalsIgnoreCase(guestEntryName)) {
				// The name comparison ignores case, so "Default" and "REGISTER" also skip the
				// display attributes.
				continue;
			}

			if (permission.getAttribute("icon") != null) {
				entry.getPermission().setIcon(permission.getAttribute("icon").getValue());
			}

			if (permission.getAttribute("color") != null) {
				entry.getPermission().setColor(permission.getAttribute("color").getValue());
			}

			if (permission.getAttribute("bold") != null) {
				// bold is true only for "1"; any other value, such as "true" or "on", gives false.
				entry.getPermission().setBold(
						"1".equalsIgnoreCase(permission.getAttribute("bold").getValue()));
			}

			if (permission.getAttribute("level") != null) {
				int level = Integer.parseInt(permission.getAttribute("level").getValue());
				entry.getPermission().setLevel(level);
			}

			if (permission.getAttribute("displayName") != null) {
				entry.getPermission().setDisplayName(permission.getAttribute("displayName").getValue());
			}

		}

		{

			// Each membership group that has no user-group entry after the loop receives an empty
			// entry with default permissions.
			UserGroupRecord[] records = chatGroup.getPaidServices().getMembership()
					.getGroups();
			for (UserGroupRecord r : records) {
				String name = r.getName();
				if (chatGroup.getUserGroupSettings().getEntry(name) == null) {
					UserGroupEntry entry = new UserGroupEntry(name);
					chatGroup.getUserGroupSettings().addEntry(entry);
				}

			}

		}

	}

	/**
	 * Admins and reserved names are cleared first, so reloading replaces the lists instead of
	 * adding duplicates.
	 */
	private static void loadUsers(ChatGroup group, XmlElement ge) {
		// load user
		group.clearAdmins();
		group.clearReservedNames();

		XmlElement us = ge.getChild("Users");
		XmlElement admin = us.getChild("admin");
		for (XmlElement e : admin.getChildren()) {

			XmlElement aee = e;

			String name = aee.getAttribute("name").getValue();

			String passwd = aee.getAttribute("passwd").getValue();

			// md5 is required on each admin element, and passwd is passed to AccountCredential as
			// stored, with the md5 flag alongside it.
			boolean md5 = aee.getAttribute("md5").getValue().equalsIgnoreCase(
					"on");

			String userGroup = "superadmin";

			// An admin without userGroup is assigned "superadmin", and the attribute is written
			// into the tree so that the saved file records it.
			if (aee.getAttribute("userGroup") != null) {

				userGroup = aee.getAttribute("userGroup").getValue();
			} else {
				aee.setAttribute("userGroup", userGroup);
			}

			AccountCredential credential = new AccountCredential(
					name, passwd, md5, userGroup);
			// Admin names are reserved as written, while the ReservedUserName entries below are
			// upper-cased; "Bob" as admin and "bob" as reserved name end up as "Bob" and "BOB".
			group.addReservedName(name);
			group.addAdmin(credential);
		}
		// load reserved names
		XmlElement rs = us.getChild("ReservedUserName");
		for (XmlElement e : rs.getChildren()) {
			String name = e.getText().toUpperCase();
			group.addReservedName(name);
		}

	}

	/**
	 * Reads the virtual-currency section into the paid services. The level, payment and credits
	 * lists are appended to their registries, since nothing in this method clears them first.
	 */
	private static void loadVirtualCurrency(ChatGroup group, XmlElement ge) {
		XmlElement vc = ge.getChild("virtual-currency");

		boolean enableVC = vc.getAttribute("enable").getValue()
				.equalsIgnoreCase("on");

		group.getPaidServices().getVirtualCurrency().setEnabled(enableVC);

		// mode is 1 only for the text "1"; any other value, including "2", gives 0.
		int type = "1".equalsIgnoreCase(vc.getAttribute("mode").getValue()) ? 1 : 0;

		group.getPaidServices().getVirtualCurrency().setMode(type);

		// For license types 5 and 8, the token and key are set from literals and the appId and
		// appKey attributes are blanked in the tree, so the saved file no longer holds configured
		// values.
		if (group.getChatMode()
				.getSettings().getLicenseType() == 5
				|| group.getChatMode()
						.getSettings().getLicenseType() == 8) {
			// 这两种授权使用内置的appId和公钥，并清空配置中的值
			group.getPaidServices().getVirtualCurrency().setToken("1");

			String defaultAppKey = "30819f300d06092a2ac4d463910e2c6f11d042d972fb717e0e6d2bcde97ecf90303be98f2b0ed42b23504413e2bb27d493b6401b01500b20338a184af3a9c88fede3f02215ba5e0b3974b48688e771c663fe7a01f36da241a6c6a72d182a61a7698a5332000f77257bc6c74334e23388c7fa120d834486163095e02a50df29cf629682aefe36b835d831cb08f48d9c11f37db1b66e2e37ee836bb1e9ee422c463d6a";
			group.getPaidServices().getVirtualCurrency().getKeyHolder().setPemString(defaultAppKey);

			vc.setAttribute("appId", "");
			vc.setAttribute("appKey", "");
		} else {

			XmlAttribute appIdAttr = vc
					.getAttribute("appId");
			// In the other license types appId and appKey are both required; appId is used as the
			// token after trimming.
			String appId = appIdAttr.getValue().trim();
			group.getPaidServices().getVirtualCurrency().setToken(appId);

			XmlAttribute appKeyAttr = vc.getAttribute("appKey");
			String appKey = appKeyAttr.getValue().trim();
			if (appKey != null && appKey.length() > 0) {
				// A key that fails to parse is only logged at level 2; loading continues with
				// whatever key the holder already had.
				try {
					group.getPaidServices().getVirtualCurrency().getKeyHolder().setPemString(appKey);
				} catch (Exception ex) {
					LogExecutor
							.getInstance()
							.execute(
									new DelayedCall(
											new LogSource(logger),
											"app key error: " + ex,
											2));
				}
			}

		}

		// payment-url and its url attribute are required.
		group.getPaidServices().getVirtualCurrency().getPaymentUrlSettings().setUrl(
				vc.getChild("payment-url").getAttribute("url").getValue());

		// user-level-list
		XmlElement ucl = vc.getChild("user-level-list");

		ItemRegistry itemRegistry = group.getPaidServices().getVirtualCurrency().getUserLevels();

		for (XmlElement e : ucl.getChildren()) {

			UserLevel level = new UserLevel();
			level.setName(e.getAttribute("name").getValue());
			level.setLevel(Integer.parseInt(e.getAttribute("level").getValue()));
			level.setIcon(e.getAttribute("icon").getValue());
			level.setColor(e.getAttribute(
					"color").getValue());
			// bold is false only for "0"; any other value, such as "1" or "on", gives true, unlike
			// the user-group bold flag, which needs "1".
			level.setBold("0".equalsIgnoreCase(e.getAttribute("bold").getValue()) ? false : true);

			level.setCredits(Long.parseLong(e.getAttribute("credits").getValue()));

			itemRegistry.register(level);
		}
		// master-level-list
		XmlElement mcl = vc.getChild("master-level-list");

		ItemRegistry masterRegistry = group.getPaidServices().getVirtualCurrency().getMasterLevels();

		// Master levels are read with the same attributes and rules as user levels, into a
		// separate registry.
		for (XmlElement e : mcl.getChildren()) {

			UserLevel level = new UserLevel();
			level.setName(e.getAttribute("name").getValue());
			level.setLevel(Integer.parseInt(e.getAttribute("level").getValue()));
			level.setIcon(e.getAttribute("icon").getValue());
			level.setColor(e.getAttribute(
					"color").getValue());
			level.setBold("0".equalsIgnoreCase(e.getAttribute("bold").getValue()) ? false : true);

			level.setCredits(Long.parseLong(e.getAttribute("credits").getValue()));

			masterRegistry.register(level);
		}

		// payment-list
		XmlElement pels = vc.getChild("payment-list");

		for (XmlElement e : pels.getChildren()) {

			PaymentItem entry = new PaymentItem();

			entry.setName(e.getAttribute("name").getValue());
			// sequence must be an integer on each payment item; nothing here sorts the items,
			// which are added in element order.
			entry.setSequence(Integer.parseInt(e.getAttribute("sequence").getValue()));
			entry.setIcon(e.getAttribute("icon").getValue());

			group.getPaidServices().getVirtualCurrency()
					.getPaymentList().addItem(entry);
		}

		// credits-list
		XmlElement ccls = vc.getChild("credits-list");

		for (XmlElement e : ccls.getChildren()) {

			CreditsEntry entry = new CreditsEntry();
			entry.setCredits(Long.parseLong(e.getAttribute("credits").getValue()));
			// cash is parsed as a double and credits as a long, so "9.99" and "100" are valid,
			// while "100.5" credits fails.
			entry.setCash(Double.parseDouble(e.getAttribute("cash").getValue()));
			entry.setSequence(Integer.parseInt(e.getAttribute("sequence").getValue()));

			group.getPaidServices().getVirtualCurrency().getCreditsList().addItem(entry);

		}
		// offer-wall
		XmlElement ofwe = vc.getChild("offer-wall");
		// The offer wall is switched only by its enable attribute.
		group.getPaidServices()
				.getVirtualCurrency().getOfferWall().setEnabled(
						ofwe.getAttribute("enable")
								.getValue().equalsIgnoreCase("On"));

		// exchange-rate
		XmlElement erte = vc.getChild("exchange-rate");

		// rate must parse as a long, so a fractional rate such as "1.5" aborts the load.
		group.getPaidServices().getVirtualCurrency().getExchangeRate().setRate(
				Long.parseLong(erte.getAttribute("rate")
						.getValue()));

		// earn-credits
		XmlElement ede = vc.getChild("earn-credits");
		group.getPaidServices().getVirtualCurrency().getEarnCredits().setEnabled(
				ede.getAttribute("enable").getValue()
						.equalsIgnoreCase("On"));

		// Both earn-credits amounts are required longs.
		group.getPaidServices()
				.getVirtualCurrency().getEarnCredits().setNewRegisterCredits(
						Long.parseLong(ede
								.getAttribute("newRegisterUserCredits")
								.getValue()));
		group.getPaidServices()
				.getVirtualCurrency().getEarnCredits().setOnlineCreditsPerMinute(
						Long.parseLong(ede
								.getAttribute(
										"availableOnlineUserCreditsPerMinute")
								.getValue()));

	}

	/**
	 * Counts one more over-limit event, updates the usage window with today, and may email the
	 * license holder. It then stores the usage record by trying an insert first and updating when
	 * the insert reports false.
	 */
	public final void checkUsageLimit(ChatGroup group, long today) {
		String subject;
		String header;
		MaxUsersEmailTemplate e = ChatServer.getConfig().getMaxUsersEmailTemplate();
		Date d;
		group.getUsageLimit().increment();
		group.getUsageLimit().update(today);
		boolean send = false;
		// Mail is sent only when a mail queue exists, the global license type is 3 or 8, and more
		// than the resend interval has passed since the last notice. For example, with a one-day
		// interval and a last notice at 0, the first call sends.
		if (ChatServer.getMailQueue() != null
				&& (ChatServer
						.getConfig()
						.getSettings().getLicenseType() == 3 || ChatServer
						.getConfig()
						.getSettings().getLicenseType() == 8)
				&& (today - group.getUsageLimit().getLastNotifiedTime()) > e
						.getResendIntervalMillis()) {
			send = true;
		}
		if (send) {

			// The date shown in the mail is the start of the current usage period, formatted with
			// the group's date format.
			d = new Date(group.getUsageLimit().getPeriodStart());
			String pt = group.getDateFormat().format(d);
			// The notification time is recorded before the mail is built, so a later call within
			// the interval will not send again.
			group.getUsageLimit().setLastNotifiedTime(today);
			subject = e.getSubject();
			header = e.getBody();
			// replaceAll treats the placeholders as regular expressions and the values as
			// replacement strings, so a value containing "$" or "\" is interpreted instead of
			// inserted literally.
			header = header.replaceAll("%username%",
					group.getChatMode().getSettings().getUserName());
			header = header
					.replaceAll("%limit%", String.valueOf(group.getChatMode().getSettings().getMaxUsers()));
			header = header.replaceAll(
					"%times%",
					String.valueOf(group.getUsageLimit().getCount()));
			header = header.replaceAll("%datetime%", pt);

			MailBatch task = MailBatchFactory.createBatch();
			// The mail goes to the chat mode's configured address as UTF-8 HTML, dated with today
			// and with no attachment argument.
			task.send(new MailMessage(group.getChatMode().getSettings().getEmail(),
					subject, header, e.getSender(), "UTF-8", "text/html;charset=UTF-8",
					new Date(today), null));
			ChatServer.getMailQueue().submit(task);

		}
		// Insert first and update only when the insert returns false, so the same call both
		// creates and later refreshes the stored record.
		if (!group.getDataStore().insertGroupMessage()) {
			group.getDataStore().updateGroupMessage();
		}

	}

	public static void resetStatistics(ChatGroup group) {
		// Both online counts are reset to zero, while the statistics keep the group's current room
		// count.
		group.setOnlineCounts(0, 0);
		group.setStatistics(0, 0, group.getRoomCount());
	}

	/**
	 * Queries live help only when it is enabled. An empty configured name falls back to the
	 * group name.
	 */
	public static void queryLiveHelp(ChatGroup group) {
		if (group.getLiveHelpSettings().isEnabled()) {
			String cname = group.getLiveHelpSettings().getName();
			if (cname.length() == 0) {
				cname = group.getName();
			}
			// The callback receives the same enable flag, host and port that address the query,
			// together with the group.
			ChatServer
					.getServerManager()
					.query(group.getLiveHelpSettings().getHttpHost(),
							group.getLiveHelpSettings().getHttpPort(),
							LiveHelpSupport.buildServerInfo(cname),
							new LiveHelpCallback(
									group,
									null,
									null,
									group.getLiveHelpSettings().isEnabled(),
									group.getLiveHelpSettings().getHttpHost(),
									group.getLiveHelpSettings().getHttpPort()));
		}
	}

	/**
	 * Queries the auxiliary host and port only when the auxiliary server is enabled.
	 */
	public static void queryAuxServer(ChatGroup group) {
		if (group.getAuxServerSettings().isEnabled()) {
			// The request body is built from the group itself, and the callback carries the same
			// enable flag, host and port.
			ChatServer
					.getServerManager()
					.query(group.getAuxServerSettings().getHttpHost(),
							group.getAuxServerSettings().getHttpPort(),
							PacketBuilder
									.buildServerInfo(group),
							new EventTask(
									group,
									null,
									null,
									group
											.getAuxServerSettings()
											.isEnabled(),
									group.getAuxServerSettings().getHttpHost(),
									group.getAuxServerSettings().getHttpPort()));
		}
	}

	private static String resolveDefaultMode(ChatGroup group,
			boolean groupEnableAudio, boolean groupEnableVideo, XmlElement avElem) {
		// The mode is trimmed and lower-cased before checking, so " General " is checked as
		// "general", and that form is what the caller stores.
		String mode = avElem.getAttribute("defaultMode")
				.getValue().trim().toLowerCase();
		try {
			ModeResolver.checkMode(group, mode);
		} catch (ModeNotFoundException e) {
			// An unknown mode name always falls back to "general", with no warning.
			mode = "general";
		} catch (VideoConferenceUnavailableException e) {
			// 如果找不到video-conference这个模式直接输出警告，启动时让管理员看到
			if (groupEnableAudio || groupEnableVideo) {

				// When audio or video is on and the license has the audio-video module, the mode
				// falls back to "general". The warning prints whenever audio or video is on; with
				// both off the original mode is returned unchanged.
				if (group
						.getChatMode().getSettings()
						.hasAudioVideoModule()) {
					mode = "general";
				}
				System.out.println("Warning: You don't have the video conference module -- " + " " + group.getName());

			}
		} catch (AudioVideoUnavailableException e) {
			// 如果找不到audio-video这个模式直接输出警告，启动时让管理员看到
			if (groupEnableAudio || groupEnableVideo) {

				// The mirror case: a mode that needs the missing audio-video module becomes
				// "video-conference" when that module is licensed. For example, "general" with
				// audio on and only video conference licensed returns "video-conference".
				if (group.getChatMode().getSettings()
						.hasVideoConferenceModule()) {
					mode = "video-conference";
				}
				System.out
						.println("Warning: You don't have the audio video module -- " + " " + group.getName());

			}
		}
		return mode;
	}

	protected String getHostName(ChatGroup group) {
		// Ignores its group argument and returns the global domain; loadGroupSettings uses it only
		// when documentRoot is empty.
		return ChatServer.getConfig().getDomain();
	}
	private static void loadRoomList(ChatGroup group, XmlElement ge) {

		XmlElement rle = ge.getChild("room-list");

		// Both room-list numbers are required integers; they are set before the featured list is
		// rebuilt.
		int roomListLimite = Integer.parseInt(rle.getAttribute("roomListLimit").getValue());
		int condition = Integer.parseInt(rle.getAttribute("userNumbersCondition").getValue());

		group.getRoomList().setLimit(roomListLimite);
		group.getRoomList().setUserNumbersCondition(condition);

		group.getRoomList().clear();
		
		String rooms = rle.getAttribute("featuredRoomList").getValue();
	
		// Blank pieces are skipped, but kept names are added untrimmed, so "lobby, music" adds
		// "lobby" and " music" with its leading space.
		String[] names = rooms.split(",");
		
		for (String ts : names) {
			
			if(ts.trim().length()>0){
				
				group.getRoomList().addFeatured(ts);
			
			}
		}


	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to a type parameter is erased, so it throws the original throwable with its
		// type and stack trace and never returns. Callers write "throw sneakyThrow(e)" only so the
		// compiler sees the statement end in a throw.
		throw (T) thrown;
	}

}
