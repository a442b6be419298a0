package unnamed;

import java.util.List;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.json.JSONObject;
import org.scribe.model.Verifier;

public abstract class OAuthCallbackHandler2 extends AbstractChatSource {
	
	public abstract void processAuth(HttpChannel channel, int chatType, ChatUser user, Callback session);

	@Override
	public final void handleCallback(HttpChannel httpChannel, int chatType, HttpRequest req, QueryStringDecoder queryDecoder, ChatUser session)
	{		
		try
		{
			// find the pending callback for this request
			Callback session2 = findSession(queryDecoder, chatType, session);
			
			Verifier v = queryDecoder.getParameters().get(getVerifierKey()) != null
					? new Verifier(((List<String>) queryDecoder.getParameters().get(getVerifierKey())).get(0).toString()) : null;
			// make sure we got the verifier
			if (v == null)
				throw new Exception("get verifier error -- " + session.getGroup().getName());
			
			session2.getService().getAccessToken(session2.getRequestToken(), v, new SocialConnectCallback(httpChannel, chatType, session, session2, this));
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	protected abstract String getVerifierKey();
	
	// find the pending callback matching the request's sctp value
	private static Callback findSession(QueryStringDecoder queryDecoder, int chatType, ChatUser session)
	{
		String sctp = "";
		try
		{
			List<String> param = (List<String>) queryDecoder.getParameters().get("state");
			if (param != null && !param.isEmpty())
            {
            	JSONObject state = new JSONObject(new String(Base64Codec.decode(param.get(0).trim())));
            	sctp = state.optString("sctp");
            }
            else
            {
            	sctp = ((List<String>) queryDecoder.getParameters().get("sctp")).get(0).toString();
            }
		}
		catch (Exception e)
		{
			sctp = "";
		}

		Callback session2 = null;
		if (chatType == 1)
			session2 = session.getUserSession().getContacts().find(sctp);
		else
			session2 = (session.getProfile() != null && session.getProfile().getId().equalsIgnoreCase(sctp)) ? session.getProfile() : null;
		
		return session2;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
