package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The visual-avatar-chat module of a group: on/off and the avatar motions (the child elements of
 * its settings element).
 */
public final class AvatarChatConfig extends GateFlag {
	private final GroupSettingsBase group;
	private final CopyOnWriteArrayList<XmlElement> motions = new CopyOnWriteArrayList<XmlElement>();

	public AvatarChatConfig(GroupSettingsBase group) {
		this.group = group;
	}

	public final GroupSettingsBase getGroup() {
		return group;
	}

	/** Off, with no motions. */
	public final void reset() {
		setEnabled(false);
		motions.clear();
	}

	public final void setMotions(List<XmlElement> list) {
		motions.clear();
		motions.addAll(list);
	}

	public final XmlElement[] getMotions() {
		return motions.toArray(new XmlElement[0]);
	}
}
