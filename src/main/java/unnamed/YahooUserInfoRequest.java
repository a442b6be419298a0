/*
 * Handles the user-info response of a sign-in step. The body is parsed as UTF-8 XML and stored raw
 * on the contact, and its "nickname" child becomes the contact's name.
 */
package unnamed;

import lombok.SneakyThrows;

import org.scribe.async.Response;

public final class YahooUserInfoRequest extends SignInStep {

	public YahooUserInfoRequest(HttpChannel channel, int id,
		ChatUser r, SocialContact callback) {
		super(channel, id, r, callback);		
	}
		
	@Override
	@SneakyThrows
	protected final void parseResponse(Response response){
		// @SneakyThrows lets the checked exception that getBytes declares propagate without a
		// throws clause.
		byte[] body=response.getBody().getBytes("UTF-8");
		XmlElement xmlElement=Codec.getInstance().getDecoder().parse(body);
		getContact().setResponseBody(response.getBody());			
		getContact().setName(xmlElement.getChild("nickname").getValue());
	}
}
