package unnamed;

/**
 * The group settings (server.xml) of a data folder to import (DataExport), completed from the
 * group's own settings file where the exported one lacks elements or attributes, so that an
 * export of an older settings file still loads.
 */
public final class ExportXmlBuilder extends XmlNameMapper {
	private final DataExport export;

	public ExportXmlBuilder(DataExport export) {
		this.export = export;
	}

	/** The exported settings, completed when complete is set; null when the file cannot be read. */
	public final XmlElement buildXml(boolean complete) {
		XmlElement tree = Codec.getInstance().getReader().parse(XmlUtil.load(export.getConfigFile("server.xml")), false);
		XmlElement own = complete && tree != null ? export.getGroup().getStore().load(false) : null;
		if (own != null) {
			mergeChanges(own, tree, false);
		}
		return tree;
	}
}
