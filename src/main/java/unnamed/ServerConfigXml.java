package unnamed;

/**
 * Writes live-help settings (ServerConfig) as the livehelp element of server.xml reads them (see
 * LiveHelpSupport): the attributes enable, name, httpHost, httpPort, socketHost, socketPort,
 * externalUrl and externalHost, and the operator and department children holding one item element
 * with a name attribute for each operator or department.
 */
public final class ServerConfigXml {
	private ServerConfigXml() {
	}

	/** Writes the settings into the element, replacing the operators and departments in it. */
	public static void write(XmlElement e, ServerConfig config) {
		e.setAttribute("enable", config.isEnabled() ? "On" : "Off");
		e.setAttribute("name", config.getName());
		e.setAttribute("httpHost", config.getHttpHost());
		e.setAttribute("httpPort", String.valueOf(config.getHttpPort()));
		e.setAttribute("socketHost", config.getSocketHost());
		e.setAttribute("socketPort", String.valueOf(config.getSocketPort()));
		e.setAttribute("externalUrl", config.getExternalUrl());
		e.setAttribute("externalHost", config.getExternalHost());
		XmlElement operators = e.getOrCreateChild("operator");
		operators.clearChildren();
		Item[] items = config.getItems();
		for (int i = 0; i < items.length; i++) {
			operators.addChild(item(items[i].getName()));
		}
		XmlElement departments = e.getOrCreateChild("department");
		departments.clearChildren();
		SecondaryItem[] secondaryItems = config.getSecondaryItems();
		for (int i = 0; i < secondaryItems.length; i++) {
			departments.addChild(item(secondaryItems[i].getName()));
		}
	}

	/** Writes the settings into the element and returns it. */
	public static XmlElement writeNode(XmlElement e, ServerConfig config) {
		write(e, config);
		return e;
	}

	private static XmlElement item(String name) {
		XmlElement item = new XmlElement("item");
		item.setAttribute("name", name);
		return item;
	}
}
