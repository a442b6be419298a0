package unnamed;

import java.io.File;

import com.topcmm.jchat.ChatServer;

/**
 * The group's texts for the client in each language: config/&lt;group&gt;/lang/&lt;language&gt;.xml,
 * whose children are the texts by their keys.
 */
public final class MessageStore {
	private final ChatGroup group;

	public MessageStore(ChatGroup group) {
		this.group = group;
	}

	/**
	 * The texts of the language; with fallback, English where the language has none. Null when
	 * there are none. kind 0 is the prompts file, the only kind there is.
	 */
	public final XmlElement findMessage(int kind, String language, boolean fallback) {
		XmlElement texts = load(language);
		if (texts == null && fallback && !language.equals("en")) {
			texts = load("en");
		}
		return texts;
	}

	private XmlElement load(String language) {
		File file = new File(ChatServer.resolvePath(ChatServer.CONFIG_DIR + SystemInfo.FILE_SEPARATOR + group.getName()
				+ SystemInfo.FILE_SEPARATOR + "lang" + SystemInfo.FILE_SEPARATOR + language + ".xml"));
		return file.isFile() ? Codec.getInstance().getReader().parse(XmlUtil.load(file), true) : null;
	}
}
