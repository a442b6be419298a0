/*
 * Holds a cross-domain policy document and the list of domains allowed to connect. build creates a
 * policy that grants any domain access to the server's local port, plus the remote port when the
 * server is secure. It also raises a global allow-any flag when the list holds "*". isAllowed
 * checks a connecting host against the list.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.topcmm.jchat.ChatServer;

public final class CrossDomainPolicy {
	private XmlElement policyNode = null;
	/**
	 * Copy-on-write, so isAllowed can iterate while domains are added or cleared. Entries are
	 * stored lower-cased.
	 */
	private CopyOnWriteArrayList allowedDomains = new CopyOnWriteArrayList();
	
	public final void build() {
		StringBuffer buffer = new StringBuffer();
		// to-ports becomes, for example, "8080", or "8080,443" when the server is secure.
		buffer.append(ChatServer.getServerInfo().getLocalPort());
		if (ChatServer.getServerInfo().isSecure()) {
			buffer.append(",").append(ChatServer.getServerInfo().getRemotePort());
		}
		
		this.policyNode = new XmlElement("cross-domain-policy");
		XmlElement node = new XmlElement("allow-access-from");
		node.setAttribute("domain", "*");
		node.setAttribute("to-ports", buffer.toString());
		this.policyNode.addChild(node);
		Iterator it = allowedDomains.iterator();
		String domain = null;
		while (it.hasNext()) {
			domain = (String)it.next();
			// This only sets the flag and nothing here resets it, so clearing the list and
			// rebuilding leaves it true.
			if (domain.equals("*")) {
				ChatServer.allowAnyDomain = true;
			}
		}
	}
	
	public final XmlElement getPolicy() {
		return this.policyNode;
	}
	
	public final void addDomain(String domain) {
		if (domain != null && domain.trim().length() > 0) {
			allowedDomains.add(domain.toLowerCase());
		}
	}
	
	public final void clearDomains() {
		allowedDomains.clear();
	}
	
	public final boolean isAllowed(ChatGroup group, String connectDomain) {
		boolean result = false;
		boolean isIP = false;
		
		// A port suffix is dropped first, so "host.example.com:8080" is compared as
		// "host.example.com".
		int index = connectDomain.indexOf(":");
		if (index > 0) {
			connectDomain = connectDomain.substring(0, index);
		}
		
		isIP = Values.isIpAddress(connectDomain);
		Iterator it = this.allowedDomains.iterator();
		String domain = null;
		while (it.hasNext()) {
			domain = (String)it.next();
			if (domain.equals("*")) {
				result = true;
				break;
			}
			
			// When the group mode allows it, a private IP address passes regardless of the
			// entries. The check runs only inside the loop, so an empty list still refuses it.
			if (group.getState().getMode().isIpAllowed() && isIP && Values.isPrivateAddress(connectDomain)) {
				result = true;
				break;
			}
			
			// "*.example.com" is reduced to "example.com" and then matched as a suffix after a dot.
			// For example, "a.example.com" matches at index 13 - 11 = 2, "aexample.com" not.
			if (domain.substring(0, 2).equals("*.")) {
				domain = domain.substring(2);
			}
			index = connectDomain.toLowerCase().indexOf(domain.toLowerCase());
			if (index < 0) {
				continue;
			}
			// the allowed domain must be a suffix of the connecting host
			if (index == (connectDomain.length() - domain.length()) && (index == 0 || connectDomain.charAt(index - 1) == '.')) {
				result = true;
				break;
			}
		}
		return result;
	}
}
