package unnamed;

import java.util.List;

import org.jboss.netty.handler.codec.http.QueryStringDecoder;

import com.topcmm.jchat.ChatServer;

/**
 * API-password authenticator for incoming HTTP requests.
 *
 * <p>Grants access only in connection modes 3 and 8 to accepted channels and,
 * when an API password is configured, only to requests whose {@code apipwd}
 * parameter matches it.</p>
 */
public abstract class ApiPasswordAuthenticator extends AbstractRoomHandler{

	@Override
	protected final boolean checkUserAccess(HttpChannel session,ChatGroup group) {
		ClientVersionInfo acl=ChatServer.getConfig().getSettings();
		// Only connection modes 3 and 8 admit HTTP access; every other mode is refused before the
		// channel filter is consulted.
		if(acl.getModeType()!=3 && acl.getModeType()!=8)
			return false;
		
		return ChatServer.getHttpApiSettings().accepts(session);
	}

	@Override
	protected final boolean checkApiPassword(QueryStringDecoder decoder,ChatGroup group) {
		boolean isValid=true;
		// An empty configured password turns the check off, so every request passes.
		if(ChatServer.getHttpApiSettings().getPassword().length()>0) {
			isValid=false;
			try {
				String apipwd="";
				// Only the first apipwd value is used, and it is trimmed; any failure while
				// reading it leaves the request rejected.
				if(decoder.getParameters().get("apipwd")!=null)
					apipwd=((String)((List)decoder.getParameters().get("apipwd")).get(0)).toString().trim();
				isValid=ChatServer.getHttpApiSettings().getPassword().equals(apipwd);
			}catch(Exception e) {}
		}
		return isValid;
	}
	
}
