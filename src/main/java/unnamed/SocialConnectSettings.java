package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The social-connect settings of a group: on/off, the domain, whether the invite-friends panel
 * pops up by itself, and the social networks.
 */
public final class SocialConnectSettings extends GateFlag {
	private String domain = "";
	private boolean autoPopupInvitePanel = false;
	private final CopyOnWriteArrayList<SocialConnectEntry> entries = new CopyOnWriteArrayList<SocialConnectEntry>();

	public final String getDomain() {
		return domain;
	}

	public final void setDomain(String domain) {
		this.domain = domain;
	}

	public final boolean isAutoPopupInvitePanel() {
		return autoPopupInvitePanel;
	}

	public final void setAutoPopupInvitePanel(boolean autoPopupInvitePanel) {
		this.autoPopupInvitePanel = autoPopupInvitePanel;
	}

	public final void add(SocialConnectEntry entry) {
		entries.add(entry);
	}

	public final SocialConnectEntry[] getEntries() {
		return entries.toArray(new SocialConnectEntry[0]);
	}

	/** The provider's settings by its name ("twitter", ...), or null. */
	public final SocialConnectEntry getAccount(String name) {
		for (SocialConnectEntry entry : getEntries()) {
			if (entry.getName().equalsIgnoreCase(name)) {
				return entry;
			}
		}
		return null;
	}

	/** Takes the other settings' values and networks in place of these. */
	public final void apply(SocialConnectSettings other) {
		setEnabled(other.isEnabled());
		domain = other.getDomain();
		autoPopupInvitePanel = other.isAutoPopupInvitePanel();
		entries.clear();
		for (SocialConnectEntry entry : other.getEntries()) {
			entries.add(entry);
		}
	}
}
