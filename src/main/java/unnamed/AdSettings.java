package unnamed;

/**
 * The advertisement of a group's client: on/off and the URL of its XML.
 */
public final class AdSettings extends GateFlag {
	private String xmlUrl = "";

	public final String getXmlUrl() {
		return xmlUrl;
	}

	public final void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}
}
