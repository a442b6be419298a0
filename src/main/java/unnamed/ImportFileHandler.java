/*
 * Serves an admin request to import a group's data from a backup folder on the server. It checks
 * the session and the system-management permission, then checks the folder layout. It reads the
 * folder through a DataExport and saves the server config, the client config, the members and the
 * social connections into the live group. It replies with a result code plus comma-separated
 * totals found and items imported.
 */
package unnamed;

import java.io.File;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

/**
 * Import all data in the specific path.
 */
public class ImportFileHandler extends BaseRequestHandler {
	private static Logger log = Logger.getLogger(ImportFileHandler.class);
	private static final ImportFileHandler INSTANCE = new ImportFileHandler();

	public static ImportFileHandler getInstance() {
		return INSTANCE;
	}

	private ImportFileHandler() {
	}

	@Override
	public final void handle(Connection conn, Object data) {
		XmlElement elmReq = (XmlElement) data;

		// A null session ends the request with no reply.
		ChatUser user = getSessionForRequest(conn, data);
		if (user == null) {
			return;
		}

		if (!user.isActive()) {
			ReplyUtil.sendReply(conn, null);
			return;
		}

		int result = 0;
		int totalConfigs = 0;
		int totalClientConfigs = 0;
		int totalUsers = 0;
		int totalConnects = 0;
		int itemConfigs = 0;
		int itemClientConfigs = 0;
		int itemUsers = 0;
		int itemConnects = 0;

		XmlElement elmResp = elmReq.clone();
		ChatGroup group = user.getGroup();
		String userName = user.getUserSession().getName();

		// Without permission the attempt is only logged and the client gets no reply at all.
		if (!group.getUserGroupSettings().getEntry(
				user.getUserSession().getProfile().getUserGroup()).getPermission()
				.isEnableSystemManagement()) {
			LogExecutor.getInstance().execute(
					new DelayedCall(new LogSource(log),
							"Import file data, no permission - " + userName, 0));
			return;
		}

		try {
			String baseFolder = elmReq.getChild("srfp").getText();
			baseFolder = baseFolder.trim();
			if (baseFolder.length() > 0) {
				// Makes every separator match the platform's and adds a trailing one. Example on
				// Windows: "C:/backup" becomes "C:\backup\".
				if (SystemInfo.FILE_SEPARATOR.equals("\\")) {
					baseFolder = baseFolder.replaceAll("/", "\\\\");
				} else {
					baseFolder = baseFolder.replaceAll("\\\\", "/");
				}
				if (!baseFolder.endsWith(SystemInfo.FILE_SEPARATOR)) {
					baseFolder = baseFolder + SystemInfo.FILE_SEPARATOR;
				}
			}

			String folderRooms, folderMembers, filenameServer, filenameClient;
			boolean valid = false;
			File baseFolderFile = new File(baseFolder);
			if (baseFolder.length() > 0 && baseFolderFile.exists()
					&& baseFolderFile.canRead()) {
				// The base already ends with a separator and another is appended, so these paths
				// hold two separators in a row before the data or config directory name.
				folderRooms = baseFolder + SystemInfo.FILE_SEPARATOR
						+ ChatServer.DATA_DIR + SystemInfo.FILE_SEPARATOR
						+ group.getName() + SystemInfo.FILE_SEPARATOR
						+ "rooms";
				folderMembers = baseFolder + SystemInfo.FILE_SEPARATOR
						+ ChatServer.DATA_DIR + SystemInfo.FILE_SEPARATOR
						+ group.getName() + SystemInfo.FILE_SEPARATOR
						+ "members";
				filenameServer = baseFolder + SystemInfo.FILE_SEPARATOR
						+ ChatServer.CONFIG_DIR + SystemInfo.FILE_SEPARATOR
						+ group.getName() + SystemInfo.FILE_SEPARATOR
						+ "server.xml";
				filenameClient = baseFolder + SystemInfo.FILE_SEPARATOR
						+ ChatServer.CONFIG_DIR + SystemInfo.FILE_SEPARATOR
						+ group.getName() + SystemInfo.FILE_SEPARATOR
						+ "client.xml";

				File folderRoomsFile = new File(folderRooms);
				File folderMembersFile = new File(folderMembers);
				File server = new File(filenameServer);
				File client = new File(filenameClient);
				// All four items must exist, be readable and be of the right kind (two
				// directories, two files), or the import is refused with result 2.
				if (folderRoomsFile.exists() && folderRoomsFile.canRead()
						&& folderRoomsFile.isDirectory()
						&& folderMembersFile.exists()
						&& folderMembersFile.canRead()
						&& folderMembersFile.isDirectory() && server.exists()
						&& server.canRead() && server.isFile()
						&& client.exists() && client.canRead()
						&& client.isFile()) {
					valid = true;
				}
			}

			// Result codes in the reply: 0 imported, 1 an exception was thrown, 2 the folder
			// layout is missing or unreadable.
			if (valid) {
				result = 0;
			} else {
				result = 2;
			}

			if (result == 0) {
				DataExport export = new DataExport();
				export.setGroup(group);
				export.setFolder(baseFolder);

				UserAccount[] memberList = export.getMembers().values().toArray(
						new UserAccount[0]);
				UserAccount[] socialConnectList = export.getSocialConnects().toArray(
						new UserAccount[0]);
				// Exactly one server config and one client config are expected, so their totals
				// are fixed at 1.
				totalConfigs = 1;
				totalClientConfigs = 1;
				totalUsers = memberList.length;
				totalConnects = socialConnectList.length;

				ExportXmlBuilder builder = new ExportXmlBuilder(export);
				XmlElement ec = builder.buildXml(true);
				if (ec != null) {
					XmlElement elmOtherDb = ec
							.getElement("integrated-other-database");
					String value = elmOtherDb.getText();
					// Any integrated database setting other than None or URL is reset to None
					// before the imported config is saved.
					if (!value.equalsIgnoreCase("None")
							&& !value.equalsIgnoreCase("URL")) {
						elmOtherDb.setText("None");
					}
					if (group.getStore().save(ec)) {
						itemConfigs++;
					}
				}

				itemClientConfigs = importClientConfig(group, export);
				itemUsers = importUsers(group, memberList);
				itemConnects = importSocialConnects(group, socialConnectList);

				// Both attributes list configs, client configs, users and social connections in
				// that order. Example: tc "1,1,20,3" with ic "1,1,18,3" means two members failed
				// to import.
				StringBuffer sbTotal = new StringBuffer();
				sbTotal.append(totalConfigs).append(",");
				sbTotal.append(totalClientConfigs).append(",");
				sbTotal.append(totalUsers).append(",");
				sbTotal.append(totalConnects);

				StringBuffer sbItem = new StringBuffer();
				sbItem.append(itemConfigs).append(",");
				sbItem.append(itemClientConfigs).append(",");
				sbItem.append(itemUsers).append(",");
				sbItem.append(itemConnects);

				elmResp.setAttribute("tc", sbTotal.toString());
				elmResp.setAttribute("ic", sbItem.toString());
			}
		} catch (Exception e) {
			result = 1;
		}

		elmResp.setAttribute("r", String.valueOf(result));
		user.send(elmResp);
	}

	/**
	 * Builds a client config from the export, turns the xmas and classic skins into default, and
	 * saves it. It returns 1 when the save succeeds, otherwise 0, and logs any exception at level
	 * 2 instead of throwing.
	 */
	private static int importClientConfig(ChatGroup group,
			DefaultResponder export) {
		int values = 0;
		try {
			ClientConfigWriter writer = new ClientConfigWriter(export);
			XmlElement newConfig = writer.createConfig(true);
			if (newConfig != null) {
				newConfig = writer.write(newConfig);
				XmlElement elmSkin = newConfig.getElement("skin");
				XmlElement elmValue = elmSkin.getChild("value");
				String value = elmValue.getText();
				if (value.equalsIgnoreCase("xmas")
						|| value.equalsIgnoreCase("classic")) {
					// Writes default as the value child's text when findChild finds that child,
					// and as a value attribute on the skin element otherwise.
					if (elmSkin.findChild("value") != null) {
						elmValue.setText("default");
					} else {
						elmSkin.setAttribute("value", "default");
					}
				}

				if (group.getClientConfigStore().save(newConfig)) {
					values++;
				}
			}
		} catch (Exception e) {
			LogExecutor.getInstance().execute(
					new DelayedCall(new LogSource(log),
							"import client configuration data error: " + e,
							2));
		}
		return values;
	}

	/**
	 * Counts the members stored. Each member is first added, or updated if adding fails. If both
	 * fail, the password is cleared and the add is tried once more.
	 */
	private static int importUsers(ChatGroup group, UserAccount[] memberList) {
		int values = 0;
		for (int i = 0; i < memberList.length; i++) {
			UserAccount member = memberList[i];

			if (new MemberStore(group).add(member) || new MemberStore(group).update(member)) {
				values++;
			} else {
				member.setPassword(null);
				if (new MemberStore(group).add(member)) {
					values++;
				}
			}
		}

		return values;
	}

	/**
	 * Pairs each connection with a detail record holding only its name and password, stores the
	 * pair by add or else update, and counts the successes.
	 */
	private static int importSocialConnects(ChatGroup group,
			UserAccount[] socialConnectList) {
		int values = 0;
		for (int i = 0; i < socialConnectList.length; i++) {
			UserAccount connector = socialConnectList[i];

			UserAccount detail = new UserAccount();
			detail.setName(connector.getName());
			detail.setPassword(connector.getPassword());

			if (new MemberStore(group).add(connector, detail)
					|| new MemberStore(group).update(connector, detail)) {
				values++;
			}
		}

		return values;
	}
}
