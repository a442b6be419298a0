package com.topcmm.jchat.metadata;

import unnamed.TimeZoneOffset;
import unnamed.XmlElement;

/**
 * The built-in default of the global settings (etc/global.xml). GlobalConfigLoader adds whatever
 * the file lacks from this tree. Lists (allowed domains, admin accounts) are empty here, so a list
 * emptied in the file stays empty.
 */
public final class ResourceLoader {
	private ResourceLoader() {
	}

	/** A new default tree: &lt;Config&gt; holding &lt;Global&gt; and &lt;Users&gt;&lt;admin/&gt;. */
	public static XmlElement getDefault() {
		XmlElement root = new XmlElement("Config");
		XmlElement global = new XmlElement("Global");
		add(global, "host", "localhost");
		add(global, "domain", "localhost");
		add(global, "xml-socket-port", "5222");
		add(global, "http-port", "8080");
		add(global, "time-zone", TimeZoneOffset.fromDefaultTimeZone().toString());
		add(global, "read-only", "Off");
		add(global, "idle-timeout", "300");
		add(global, "ping-timeout", "180");
		add(global, "connect-timeout", "30");
		add(global, "keep-alive-timeout", "60");
		add(global, "max-connections-per-ip", "0");
		add(global, "supported-versions", "");
		add(global, "legacy-versions", "");
		add(global, "allow-domains", "");
		XmlElement notice = add(global, "notice", "");
		notice.setAttribute("title", "");
		XmlElement mail = add(global, "max-users-email", "");
		mail.setAttribute("subject", "");
		mail.setAttribute("sender", "");
		mail.setAttribute("resendInterval", "24");
		XmlElement smtp = add(global, "smtp", "");
		smtp.setAttribute("host", "localhost");
		smtp.setAttribute("port", "25");
		smtp.setAttribute("user", "");
		smtp.setAttribute("password", "");
		smtp.setAttribute("ssl", "Off");
		smtp.setAttribute("enable", "Off");
		XmlElement xmpp = add(global, "xmpp", "");
		xmpp.setAttribute("host", "localhost");
		xmpp.setAttribute("port", "5222");
		xmpp.setAttribute("domain", "localhost");
		root.addChild(global);
		XmlElement users = new XmlElement("Users");
		users.addChild(new XmlElement("admin"));
		root.addChild(users);
		return root;
	}

	private static XmlElement add(XmlElement parent, String name, String text) {
		XmlElement child = new XmlElement(name);
		child.setText(text);
		parent.addChild(child);
		return child;
	}
}
