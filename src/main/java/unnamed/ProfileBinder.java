package unnamed;

/**
 * Takes the profile values a register or edit-user request gives into the user's profile: the
 * display name (dn), the one profile value the group's user store keeps besides user group and
 * credits (set by their own request parts).
 */
public final class ProfileBinder {
	private ProfileBinder() {
	}

	public static void bind(XmlElement request, ChatGroup group, UserQuota profile) {
		XmlAttribute displayName = request.getAttribute("dn");
		if (displayName != null) {
			profile.setDisplayName(displayName.getValue().trim());
		}
	}
}
