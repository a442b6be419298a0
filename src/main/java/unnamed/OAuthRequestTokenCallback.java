package unnamed;

import org.scribe.async.Response;
import org.scribe.model.Token;

/** 
 * OAuth 2.0 request token callback
 * used by social connect
 */
public final class OAuthRequestTokenCallback extends SignInStep {
	// default request token is null
	private Token requestToken = null;
	// constructor
	public OAuthRequestTokenCallback( HttpChannel target, int requestCode, ChatUser session, SocialContact context ) {
		super( target, requestCode, session, context );
	}
	@Override
	public final void execute( Response response, Exception exception ) {
		execute( null, response, exception );
	}
	protected final void execute( Token token, Response response, Exception exception ) {
		try {
			// save token in contact context
			getContact().setRequestToken( token );
			// make the callback for onSuccess
			onSuccess();
		} catch ( Exception exception1 ) {
			// send failure code and popup
			SocialConnectHelper.sendAuthResult( getRequestCode(), getSession(), 3 );
			SocialConnectHelper.sendSocialConnectPage( getTarget() );
			// log exception
			LogExecutor.getInstance().execute(
				new DelayedCall( new LogSource( log ),
					getContact().getId() + " social connect oauth 20 request token callback error: " + exception1 + " -- " + getSession().getGroup().getStartTime(), 2 ) );
		}
	}
}
