package unnamed;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Document;

import com.topcmm.jchat.ChatServer;

/**
 * A group's client XML, the settings the client reads besides the INIT reply:
 * config/&lt;group&gt;/client.xml (its root element, FCClient, holds the client settings) and the
 * skins, config/&lt;group&gt;/skins/&lt;name&gt;.xml, one file a skin. It keeps them in the stored
 * form and gives them out compiled, in the form the client reads (XmlNameMapper's alias names),
 * with a checksum the client compares its cached copy by.
 * <p>
 * The tree holds no table of alias names, so the name maps stay empty: the stored and the
 * compiled form carry the same names.
 */
public final class ClientConfigStore extends XmlNameMapper {
	private final String folder;
	private XmlElement current;
	private volatile boolean dirty;
	private final ConcurrentHashMap<String, XmlElement> compiledSkins = new ConcurrentHashMap<String, XmlElement>();
	private final ConcurrentHashMap<String, String> checksums = new ConcurrentHashMap<String, String>();

	public ClientConfigStore(String groupName) {
		this.folder = ChatServer.groupRootPath + SystemInfo.FILE_SEPARATOR + groupName;
	}

	private String clientPath() {
		return folder + SystemInfo.FILE_SEPARATOR + "client.xml";
	}

	/** The file of the skin, or null when the name is not a plain file name. */
	private File skinFile(String name) {
		if (name == null || !name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".")) {
			return null;
		}
		return new File(folder + SystemInfo.FILE_SEPARATOR + "skins" + SystemInfo.FILE_SEPARATOR + name + ".xml");
	}

	private static XmlElement read(File file) {
		return file.isFile() ? Codec.getInstance().getReader().parse(XmlUtil.load(file), false) : null;
	}

	private static boolean write(XmlElement tree, File file) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		return XmlUtil.save(new Document(Codec.getInstance().getWriter().writeElement(tree)), file.getPath());
	}

	/** The client settings: the kept tree when useCurrent and one is kept, else the file read anew. */
	public final synchronized XmlElement load(boolean useCurrent) {
		if (!useCurrent || current == null) {
			XmlElement tree = read(new File(clientPath()));
			if (tree != null) {
				current = tree;
				checksums.clear();
			}
			return tree;
		}
		return current;
	}

	/** The kept client settings, to edit in place; the checksums are taken anew until it is saved. */
	public final XmlElement getCurrent() {
		dirty = true;
		return load(true);
	}

	/** Writes the client settings; on success the tree becomes the kept one. */
	public final synchronized boolean save(XmlElement tree) {
		boolean saved = tree != null && write(tree, new File(clientPath()));
		if (saved) {
			current = tree;
			checksums.clear();
		}
		return saved;
	}

	/** Whether the kept client settings may differ from what the checksums were taken of. */
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** A copy of the element of that name in the client settings (the root or a child), else an empty one. */
	public final XmlElement getTemplate(String name) {
		XmlElement tree = load(true);
		XmlElement found = tree == null ? null : tree.getName().equals(name) ? tree : tree.findChild(name);
		return found == null ? new XmlElement(name) : found.clone();
	}

	/** An edit in the client's form, in the stored form. */
	public final XmlElement transform(XmlElement edit) {
		return toOriginalTree(edit);
	}

	/** The stored skin read from its file, null when there is none. */
	public final XmlElement getSkin(String name) {
		File file = skinFile(name);
		return file == null ? null : read(file);
	}

	public final boolean saveSkin(String name, XmlElement skin) {
		File file = skinFile(name);
		return file != null && skin != null && write(skin, file);
	}

	/**
	 * The compiled skin: with useCurrent the one compiled last (null when none is), else compiled
	 * anew from the stored skin (null when there is none).
	 */
	public final XmlElement compileSkin(String name, boolean useCurrent) {
		if (useCurrent) {
			return name == null ? null : compiledSkins.get(name);
		}
		XmlElement skin = getSkin(name);
		if (skin == null) {
			if (name != null) {
				compiledSkins.remove(name);
			}
			return null;
		}
		XmlElement compiled = toAliasTree(skin).clone();
		compiledSkins.put(name, compiled);
		return compiled;
	}

	/**
	 * The named client XML in the client's form: for type 0 the element of that name in the client
	 * settings, for any other type the skin of that name; null when there is none.
	 */
	public final XmlElement find(int type, String name, boolean useCurrent) {
		if (type != 0) {
			XmlElement skin = compileSkin(name, useCurrent);
			return skin != null ? skin : compileSkin(name, false);
		}
		XmlElement tree = load(useCurrent);
		XmlElement found = tree == null ? null : tree.getName().equals(name) ? tree : tree.findChild(name);
		return found == null ? null : toAliasTree(found).clone();
	}

	/** The checksum of the client XML of that name (type 0), null when there is none. */
	public final String getChecksum(String name) {
		if (dirty) {
			checksums.clear();
		}
		String sum = checksums.get(name);
		if (sum == null) {
			XmlElement xml = find(0, name, true);
			if (xml == null) {
				return null;
			}
			sum = computeDigest(xml);
			checksums.put(name, sum);
		}
		return sum;
	}
}
