package unnamed;

/**
 * The client settings (client.xml) of a data folder to import (DataExport): read, completed from
 * the group's own client.xml where the exported one lacks elements or attributes, and written in
 * the stored form. Also tells how a client-settings edit is to be merged (carriesSectionChildren).
 */
public final class ClientConfigWriter extends XmlNameMapper {
	private final DataExport export;

	public ClientConfigWriter(DefaultResponder export) {
		this.export = (DataExport) export;
	}

	/** The exported client settings, completed when complete is set; null when unreadable. */
	public final XmlElement createConfig(boolean complete) {
		XmlElement tree = Codec.getInstance().getReader().parse(XmlUtil.load(export.getConfigFile("client.xml")), false);
		XmlElement own = complete && tree != null ? export.getGroup().getClientConfigStore().load(false) : null;
		if (own != null) {
			mergeChanges(own, tree, false);
		}
		return tree;
	}

	/** The client settings in the stored form. */
	public final XmlElement write(XmlElement config) {
		return toOriginalTree(config);
	}

	/**
	 * Whether a merge of the edit may replace the children of the sections that are always kept
	 * whole: only when the edit carries such children, so that an edit of attributes alone leaves
	 * them.
	 */
	public static boolean carriesSectionChildren(XmlElement edit) {
		for (XmlElement section : edit.getChildren()) {
			if (!section.getChildren().isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
