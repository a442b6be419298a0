package unnamed;

import org.apache.log4j.Logger;
import org.scribe.async.AsyncAccessTokenCallback;
import org.scribe.async.Response;
import org.scribe.model.Token;

/** Access token callback used by social connect */
public class SocialConnectCallback
		extends AsyncAccessTokenCallback implements AccessCallback {
	// logger
	private static Logger log = Logger.getLogger( SocialConnectCallback.class );
	// target connection
	private final HttpChannel target;
	// method code
	private final int requestCode;
	// session
	private final ChatUser session;
	// social context
	private final SocialContact context;
	// success action
	private final VerifierHandler successAction;
	/** callback */
	public SocialConnectCallback( HttpChannel target, int requestCode, ChatUser session, SocialContact context, VerifierHandler successAction ) {
		this.target = target;
		this.requestCode = requestCode;
		this.session = session;
		this.context = context;
		this.successAction = successAction;
	}
	protected void execute( Token token, Response response, Exception exception ) {
		try {
			if ( exception == null ) {
				if ( response.getCode() == 200 ) {
					// store the access token and continue
					context.setAccessToken( token );
					successAction.processAuth( target, requestCode, session, context );
				} else {
					// handle error
					throw new Exception( SocialConnectHelper.describeResponse( response ) );
				}
			} else {
				throw exception;
			}
		} catch ( Exception exception1 ) {
			// send failure code and popup
			SocialConnectHelper.sendAuthResult( requestCode, session, 3 );
			SocialConnectHelper.sendSocialConnectPage( target );
			// log exception
			LogExecutor.getInstance().execute(
				new DelayedCall( new LogSource( log ),
					context.getId() + " social connect access token callback error: " + exception1 + " -- " + session.getGroup().getStartTime(), 2 ) );
		}
	}
	/**
	 * Access the contact context
	 * @return a contact
	 */
	@Override
	public final SocialContact getContext( ) {
		return context;
	}
}
