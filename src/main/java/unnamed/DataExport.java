package unnamed;

import com.topcmm.jchat.metadata.GroupLog;
import com.topcmm.jchat.metadata.MessageLog;

/**
 * The router's file side: the group and message logs when their settings export them to files
 * (log mode other than 0), and the stored requests of old clients. No job of the program writes
 * such a log or asks for such a request yet (no GroupLog or MessageLog is built, no caller reads
 * the requests), so every method here has the plainest honest body: nothing is written (false),
 * nothing is found (false, null).
 */
public final class DataExport extends DefaultResponder {

	public final boolean logGroup(GroupLog log) {
		return false;
	}

	public final boolean logMessage(MessageLog log) {
		return false;
	}

	public final boolean routeHistory(ChannelRef ref) {
		return false;
	}

	public final boolean routeEntry(MessageEntry entry) {
		return false;
	}

	public final boolean hasSession(String key) {
		return false;
	}

	public final boolean isOnlineSession() {
		return false;
	}

	public final KeyValue getProfileStore() {
		return null;
	}

	public final KeyValue getStickerSender() {
		return null;
	}

	public final KeyValue getAvatarSender() {
		return null;
	}

	public final KeyValue getFileSender() {
		return null;
	}

	public final boolean checkTriple(int first, int second, int third) {
		return false;
	}

	public final boolean sendPair(String key, String name) {
		return false;
	}

	// ---- reading a data folder to import (ImportFileHandler) ----
	private ChatGroup group;
	private String folder = "";

	/** The group whose data the folder holds (its name names the sub-folders). */
	public final void setGroup(ChatGroup group) {
		this.group = group;
		setContext(group);
	}

	public final ChatGroup getGroup() {
		return group;
	}

	/** The data folder: it holds config/&lt;group&gt;/ and data/&lt;group&gt;/ as the home folder does. */
	public final void setFolder(String folder) {
		this.folder = folder;
	}

	public final String getFolder() {
		return folder;
	}

	/** A file of the folder's config/&lt;group&gt;/ (server.xml, client.xml). */
	public final java.io.File getConfigFile(String name) {
		return new java.io.File(folder + com.topcmm.jchat.ChatServer.CONFIG_DIR + SystemInfo.FILE_SEPARATOR + group.getName() + SystemInfo.FILE_SEPARATOR + name);
	}

	private java.io.File getDataFile(String name) {
		return new java.io.File(folder + com.topcmm.jchat.ChatServer.DATA_DIR + SystemInfo.FILE_SEPARATOR + group.getName() + SystemInfo.FILE_SEPARATOR + name);
	}

	/**
	 * The members: data/&lt;group&gt;/members/*.xml, one file a member holding
	 * &lt;member name="" password="" email=""/&gt; (the password as stored, MD5 hex), by name.
	 */
	public final java.util.Map<String, UserAccount> getMembers() {
		java.util.Map<String, UserAccount> members = new java.util.TreeMap<String, UserAccount>();
		java.io.File[] files = getDataFile("members").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			XmlElement member = files[i].getName().endsWith(".xml") ? Codec.getInstance().getReader().parse(XmlUtil.load(files[i]), false) : null;
			if (member != null && member.getAttribute("name") != null) {
				members.put(member.getAttribute("name").getValue(), account(member));
			}
		}
		return members;
	}

	/**
	 * The social-connect accounts (users who signed up through a social provider):
	 * data/&lt;group&gt;/social-connects.xml, one &lt;connect name="" password="" email=""/&gt; each;
	 * none when the file is absent.
	 */
	public final java.util.List<UserAccount> getSocialConnects() {
		java.util.List<UserAccount> connects = new java.util.ArrayList<UserAccount>();
		java.io.File file = getDataFile("social-connects.xml");
		XmlElement root = file.isFile() ? Codec.getInstance().getReader().parse(XmlUtil.load(file), false) : null;
		if (root != null) {
			for (XmlElement connect : root.getChildren()) {
				if (connect.getAttribute("name") != null) {
					connects.add(account(connect));
				}
			}
		}
		return connects;
	}

	private static UserAccount account(XmlElement e) {
		UserAccount account = new UserAccount();
		account.setName(e.getAttribute("name").getValue());
		account.setPassword(e.getAttribute("password") == null ? "" : e.getAttribute("password").getValue());
		account.setUser(e.getAttribute("email") == null ? "" : e.getAttribute("email").getValue());
		return account;
	}
}
