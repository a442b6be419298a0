package unnamed;

import java.util.List;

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
			String tmpStr = "default";
			if (requestParamMap.getParameters().get("g") != null) {
				tmpStr = (((List) requestParamMap.getParameters().get("g")).get(0)).toString();
			}
			
			ChatGroup app = ChatGroup.find(tmpStr.trim());
			// An upload URL made only of whitespace counts as none.
			if (app != null && ( app.getImageTransferConfig().isLobbyEnabled() || app.getImageTransferConfig().isPrivateEnabled()) && 
				app.getImageTransferConfig().getUploadUrl().trim().length() == 0) {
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
		String tmpStr = "default";
		if (requestParamMap.getParameters().get("g") != null) {
			tmpStr = (((List) requestParamMap.getParameters().get("g")).get(0)).toString();
		}
		ChatGroup app = ChatGroup.find(tmpStr.trim());
		
		if (app != null)
			result = app.getImageTransferConfig().getFilter().test(condition);
		
		return result;
	}
}
