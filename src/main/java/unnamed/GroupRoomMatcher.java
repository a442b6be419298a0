package unnamed;

import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * Matches upload requests by the image-transfer settings of the group named in parameter g.
 */
public final class GroupRoomMatcher extends UploadPathResolver {
	
	public GroupRoomMatcher(String aType, int aAuthType) {
		super(aType, aAuthType);
	}

	/**
	 * to check for room authentication type
	 * @param requestParamMap user session parameters
	 * @return true if the server is not read-only and the group's image transfer is on and has
	 *         no upload URL of its own
	 */
	@Override
	protected final boolean isUploadEnabled(QueryStringDecoder requestParamMap) {
		boolean result = false;
	
		// Matches only while the server is not read-only.
		if (!com.topcmm.jchat.ChatServer.getConfig().isReadOnly()) {
			// Only the first g value is used. A request without g is for the default group.
			String groupName = "default";
			if (requestParamMap.getParameters().get("g") != null) {
				groupName = requestParamMap.getParameters().get("g").get(0);
			}
			
			ChatGroup group = ChatGroup.find(groupName.trim());
			// An upload URL made only of whitespace counts as none.
			if (group != null && ( group.getImageTransferConfig().isLobbyEnabled() || group.getImageTransferConfig().isPrivateEnabled()) && 
				group.getImageTransferConfig().getUploadUrl().trim().length() == 0) {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	protected final boolean isAllowed(QueryStringDecoder requestParamMap, Upload condition) {
		boolean result = false;
		// An unknown group never matches; otherwise the group's conditions decide.
		// A request without g is for the default group.
		String groupName = "default";
		if (requestParamMap.getParameters().get("g") != null) {
			groupName = requestParamMap.getParameters().get("g").get(0);
		}
		ChatGroup group = ChatGroup.find(groupName.trim());
		
		if (group != null)
			result = group.getImageTransferConfig().getFilter().test(condition);
		
		return result;
	}
}
