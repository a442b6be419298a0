package unnamed;

import java.util.Iterator;

/**
 * Reads a group's livehelp settings element into its live-help settings (ServerConfig): the
 * attributes enable, name, httpHost, httpPort, socketHost, socketPort, externalUrl and externalHost
 * (each optional), and the operators and departments (child elements with a name attribute).
 */
public final class LiveHelpSupport {
	private LiveHelpSupport() {
	}

	public static void loadLiveHelp(XmlElement e, ServerConfig config) {
		if (e.getAttribute("enable") != null) {
			config.setEnabled(e.getAttribute("enable").getValue().equalsIgnoreCase("on"));
		}
		if (e.getAttribute("name") != null) {
			config.setName(e.getAttribute("name").getValue());
		}
		if (e.getAttribute("httpHost") != null) {
			config.setHttpHost(e.getAttribute("httpHost").getValue());
		}
		if (e.getAttribute("httpPort") != null) {
			config.setHttpPort(Integer.parseInt(e.getAttribute("httpPort").getValue()));
		}
		if (e.getAttribute("socketHost") != null) {
			config.setSocketHost(e.getAttribute("socketHost").getValue());
		}
		if (e.getAttribute("socketPort") != null) {
			config.setSocketPort(Integer.parseInt(e.getAttribute("socketPort").getValue()));
		}
		if (e.getAttribute("externalUrl") != null) {
			config.setExternalUrl(e.getAttribute("externalUrl").getValue());
		}
		if (e.getAttribute("externalHost") != null) {
			config.setExternalHost(e.getAttribute("externalHost").getValue());
		}
	}

	/** Replaces the operators; an absent element leaves none. */
	public static void loadOperators(XmlElement e, ServerConfig config) {
		config.clearItems();
		if (e != null) {
			for (Iterator it = e.getChildren().iterator(); it.hasNext();) {
				XmlAttribute name = ((XmlElement) it.next()).getAttribute("name");
				if (name != null) {
					config.putItem(name.getValue(), new Item(name.getValue()));
				}
			}
		}
	}

	/** Replaces the departments; an absent element leaves none. */
	public static void loadDepartments(XmlElement e, ServerConfig config) {
		config.clearSecondaryItems();
		if (e != null) {
			for (Iterator it = e.getChildren().iterator(); it.hasNext();) {
				XmlAttribute name = ((XmlElement) it.next()).getAttribute("name");
				if (name != null) {
					config.putSecondaryItem(name.getValue(), new SecondaryItem(name.getValue()));
				}
			}
		}
	}

	/**
	 * The element that asks a live-help server for its settings on behalf of the named group:
	 * &lt;LHIF n="name"/&gt;. The server answers an LHIF element (see LiveHelpCallback).
	 */
	public static XmlElement buildServerInfo(String name) {
		XmlElement info = new XmlElement("LHIF");
		info.setAttribute("n", name);
		return info;
	}
}
