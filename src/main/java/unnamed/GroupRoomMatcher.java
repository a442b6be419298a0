package unnamed;

import java.util.List;

import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * Matches requests by the authentication settings of the group named in parameter g.
 */
public final class GroupRoomMatcher extends AuthTypeMatcher {
	
	public GroupRoomMatcher(String aType, int aAuthType) {
		super(aType, aAuthType);
	}

	/**
	 * to check for room authentication type
	 * @param requestParamMap user session parameters
	 * @return true if the auth options are off and the group allows guests or anonymous users
	 *         and has no web auth url
	 */
	@Override
	protected final boolean matchesRequest(QueryStringDecoder requestParamMap) {
		boolean result = false;
	
		// Matches only while the global auth options are off.
		if (!com.topcmm.jchat.ChatServer.getAuthOptions().isEnabled()) {
			// Only the first g value is used. A request without g throws NullPointerException.
			String tmpStr = (((List) requestParamMap.getParameters().get("g")).get(0)).toString();
			
			ChatGroup app = ChatGroup.find(tmpStr.trim());
			// A web auth URL made only of whitespace counts as none.
			if (app != null && ( app.getAuthSettings().isGuestAllowed() || app.getAuthSettings().isAnonymousAllowed()) && 
				app.getAuthSettings().getWebAuthUrl().trim().length() == 0) {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	protected final boolean matchesRequestWith(QueryStringDecoder requestParamMap, Condition condition) {
		boolean result = false;
		// An unknown group never matches; otherwise the group's conditions decide.
		ChatGroup app = ChatGroup.find((((List) requestParamMap.getParameters().get("g")).get(0)).toString().trim());
		
		if (app != null)
			result = app.getAuthSettings().getConditions().matches(condition);
		
		return result;
	}
}
