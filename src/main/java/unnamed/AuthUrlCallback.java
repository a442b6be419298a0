/*
 * Turns the outcome of an asynchronous auth-URL call into a reply: it copies the stored params
 * element, adds a status code, any error message and the result code, and sends it to the session.
 */
package unnamed;

final class AuthUrlCallback extends AsyncAuthUrl {
	private XmlElement params;
	
	public AuthUrlCallback(final PayPerMinuteTasks owner, ChatUser session, String url, XmlElement params) {
		super(session, url);
		this.params = params;
	}
	
	@Override
	public final void onComplete(CupResult cupResult, Exception error) {
		try {
			int statusCode;
			XmlElement params;
			
			statusCode=1;
			// Cloned so the stored template is never modified, even if onComplete runs more than
			// once.
			params = (this.params).clone();
			
			try {
				// Codes: 0 for no error, 3 for QuotaException, 2 for InvalidRequestException, and
				// 1 for any other error.
				if(error!=null) {
					if(error instanceof QuotaException) {
						statusCode = 3;
					}
					else if(error instanceof InvalidRequestException) {
						statusCode = 2;
					}
					params.setAttribute("em", error.getMessage());
				}
				else {
					statusCode = 0;
				}
			}
			catch(Exception e) {
				statusCode = 1;
			}
			params.setAttribute("r", String.valueOf(statusCode));
			params.setAttribute("lr", String.valueOf((cupResult).getCode()));
			(this.session).send(params);
		}
		catch(Exception e) {
			log.error(new StringBuilder("Test auth url callback execute method catched error: ").append(e).toString());
		}
	}
}
