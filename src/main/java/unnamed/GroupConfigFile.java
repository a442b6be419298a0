package unnamed;

import java.io.File;

import org.jdom.Document;

import com.topcmm.jchat.ChatServer;

/**
 * A group's settings file, config/&lt;group&gt;/server.xml. The tree read last (or saved last) is
 * kept, so load(true) gives the live tree and load(false) reads the file again.
 */
public final class GroupConfigFile {
	private final String path;
	private XmlElement current;

	public GroupConfigFile(String groupName) {
		this.path = ChatServer.groupRootPath + SystemInfo.FILE_SEPARATOR + groupName + SystemInfo.FILE_SEPARATOR + "server.xml";
	}

	public final String getPath() {
		return path;
	}

	/** The kept tree when useCurrent and one is kept, else the file read anew (null on error). */
	public final synchronized XmlElement load(boolean useCurrent) {
		if (!useCurrent || current == null) {
			XmlElement tree = Codec.getInstance().getReader().parse(XmlUtil.load(new File(path)), false);
			if (tree != null) {
				current = tree;
			}
			return tree;
		}
		return current;
	}

	/** Writes the tree to the file; on success it becomes the kept tree. */
	public final synchronized boolean save(XmlElement tree) {
		boolean saved = XmlUtil.save(new Document(Codec.getInstance().getWriter().writeElement(tree)), path);
		if (saved) {
			current = tree;
		}
		return saved;
	}

	/** The group's licence key: the text of the file's license-key element, "" when there is none. */
	public final String getKeyValue() {
		XmlElement tree = load(true);
		XmlElement key = tree == null ? null : tree.findChild("license-key");
		return key == null ? "" : key.getText().trim();
	}
}
