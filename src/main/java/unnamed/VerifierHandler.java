package unnamed;

import java.util.List;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.json.JSONObject;
import org.scribe.model.Verifier;

public abstract class VerifierHandler extends AbstractChatSource {
	
	public abstract void processAuth(HttpChannel channel, int requestCode, ChatUser session, SocialContact contact);

	@Override
	public final void handleCallback(HttpChannel httpChannel, int requestCode, HttpRequest req, QueryStringDecoder queryDecoder, ChatUser session)
	{		
		try
		{
			// find the pending contact for this request
			SocialContact contact = findContact(queryDecoder, requestCode, session);
			
			Verifier v = queryDecoder.getParameters().get(getVerifierKey()) != null
					? new Verifier(queryDecoder.getParameters().get(getVerifierKey()).get(0).toString()) : null;
			// make sure we got the verifier
			if (v == null)
				throw new Exception("get verifier error -- " + session.getGroup().getName());
			
			contact.getService().getAccessToken(contact.getRequestToken(), v, new SocialConnectCallback(httpChannel, requestCode, session, contact, this));
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	protected abstract String getVerifierKey();
	
	// find the pending contact matching the request's sctp value
	private static SocialContact findContact(QueryStringDecoder queryDecoder, int requestCode, ChatUser session)
	{
		String sctp = "";
		try
		{
			List<String> param = queryDecoder.getParameters().get("state");
			if (param != null && !param.isEmpty())
            {
            	JSONObject state = new JSONObject(new String(Base64Codec.decode(param.get(0).trim())));
            	sctp = state.optString("sctp");
            }
            else
            {
            	sctp = queryDecoder.getParameters().get("sctp").get(0).toString();
            }
		}
		catch (Exception e)
		{
			sctp = "";
		}

		SocialContact contact = null;
		if (requestCode == 1)
			contact = session.getUserSession().getContacts().find(sctp);
		else
			contact = (session.getProfile() != null && session.getProfile().getId().equalsIgnoreCase(sctp)) ? session.getProfile() : null;
		
		return contact;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
