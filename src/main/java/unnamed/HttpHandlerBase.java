/*
 * Base for Netty HTTP handlers. handleRequest casts the connection and the message, decodes the
 * query string and creates a 200 OK response, then passes all four to the subclass's
 * processRequest. findGroup and validateRequest are helpers for processRequest; each failed check
 * logs and writes a one-character status body through the inherited writeResponse. Any exception
 * from processRequest is logged and answered with the inherited errorBuffer.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

public abstract class HttpHandlerBase extends ApiRequestValidator {

	private static Logger LOG = Logger.getLogger(HttpHandlerBase.class);
	/**
	 * Shared bodies; each reply writes duplicate(), which has its own reader index starting at 0,
	 * so the shared buffer's indices are never moved.
	 */
	private static ChannelBuffer disabledBuffer = ChannelBuffers.wrappedBuffer("2".getBytes());
	private static ChannelBuffer ipDeniedBuffer = ChannelBuffers.wrappedBuffer("3".getBytes());
	private static ChannelBuffer passwordErrorBuffer = ChannelBuffers.wrappedBuffer("4".getBytes());

	public HttpHandlerBase() {
	}

	protected abstract void processRequest(HttpChannel connection, 
			HttpRequest request, QueryStringDecoder decoder, HttpResponse response);

	
	@Override
	public final void handleRequest(Connection connection, Object message) {
		HttpChannel channel = (HttpChannel) connection;
		HttpRequest request = (HttpRequest) message;
		// Parses the query part of the URI, e.g. /notify?group=a&x=1 gives group mapped to [a].
		QueryStringDecoder decoder = new QueryStringDecoder(request.getUri());
		DefaultHttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);

		try {
			processRequest(channel, request, decoder, response);
		} catch (Exception ex) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"process virtual currency notification error: "+ex, 2));

			// This is the same response object processRequest received, so it keeps any headers
			// that method set before it threw.
			writeResponse(channel, response, errorBuffer.duplicate());
		}
	}
	
	protected static String getCharset() {
		return "UTF-8";
	}
	
	/**
	 * An address that cannot be read yields an empty string instead of an exception.
	 */
	protected static String getRemoteHost(HttpChannel connection) {
		String wan = null;
		try {
			wan = connection.getRemoteAddress().getHostAddress();
		} catch (Exception ex) {
			wan = "";
		}
		return wan;
	}
	
	protected static ChatGroup findGroup(QueryStringDecoder decoder) {
		String groupName = "default";
		// A missing group parameter falls back to "default"; with repeated values, e.g.
		// group=a&group=b, the first one, a, is used.
		if (decoder.getParameters().get("group") != null) {
			groupName = decoder.getParameters().get("group").get(0).toString();
		}
		return ChatGroup.find(groupName);
	}
	
    /**
     * Checks run in a fixed order and stop at the first failure: null group, disabled credit
     * service, API password, then client authorization. A disabled group therefore answers 2 even
     * when its password is also wrong. On false the reply has already been written.
     */
    protected final boolean validateRequest(HttpChannel connection, HttpRequest request, 
    		QueryStringDecoder decoder, HttpResponse response, final ChatGroup group) {
    	
    	if (group == null) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"process virtual currency notification error: group is null", 2));

			writeResponse(connection, response, errorBuffer.duplicate());
			return false;		
    	}
    	
    	if (!group.getCreditService().getSettings().isEnabled()) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"process virtual currency notification error: virtual currency is disabled", 2));

			writeResponse(connection, response, disabledBuffer.duplicate());
			return false;
    	}
    	
   		if (!checkApiPassword(decoder, group)) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"process virtual currency notification error: api password error", 2));

			writeResponse(connection, response, passwordErrorBuffer.duplicate());
			return false;
   		}
   		
   		if (!isAuthorized(connection, group)) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"process virtual currency notification error: ip is not allowed", 2));

			writeResponse(connection, response, ipDeniedBuffer.duplicate());
			return false;
   		}
   		
    	return true;    
    }
}
