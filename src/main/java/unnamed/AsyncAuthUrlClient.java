/*
 * Sends asynchronous HTTP GET requests for auth URLs through one shared non-blocking connecting
 * reactor that runs on its own thread. The single instance builds the reactor in its constructor
 * through initReactor. initReactor wires protocol interceptors, a buffering client handler and an
 * event dispatch, then starts a ReactorRunner thread. requestAuthUrl parses the URL, builds the
 * request and passes it with a RequestContext to reactor.connect. When the request cannot be
 * submitted, the callback gets the error; if the cause was a shut-down reactor, the reactor is
 * rebuilt under the instance lock and the request is retried.
 */
package unnamed;

import com.topcmm.jchat.metadata.AsyncAuthUrlEventListener;
import com.topcmm.jchat.metadata.HttpRequestExecutionHandlerImpl;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestFactory;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpRequestFactory;
import org.apache.http.impl.nio.DefaultClientIOEventDispatch;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.nio.NHttpClientHandler;
import org.apache.http.nio.protocol.BufferingHttpClientHandler;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOEventDispatch;
import org.apache.http.nio.reactor.IOReactorStatus;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestExpectContinue;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;
import org.apache.log4j.Logger;

public class AsyncAuthUrlClient {

	
	/**
	 * Built eagerly when the class loads, so the reactor thread starts the first time the class is
	 * used.
	 */
	private static final AsyncAuthUrlClient instance = new AsyncAuthUrlClient();
	
	protected static final Logger LOG = Logger.getLogger(AsyncAuthUrlClient.class);
	
	/**
	 * Replaced by initReactor; requestAuthUrl reads it without a lock, except around the rebuild
	 * check.
	 */
	protected ConnectingIOReactor reactor = null;
	
    /**
     * Runs ReactorRunner for the current reactor; initReactor joins it before building a
     * replacement.
     */
    private Thread reactorThread = null;
	private HttpRequestFactory requestFactory = new DefaultHttpRequestFactory();
	
	
	/**
	 * Because the constructor calls initReactor, a subclass override of createDispatch or
	 * getThreadName runs before the subclass's own fields are initialized.
	 */
	protected AsyncAuthUrlClient() {
		initReactor();
	}
	
	
	public static AsyncAuthUrlClient getInstance() {
		return instance;
	}

	
	/**
	 * Subclasses can override this to supply another dispatch for the same handler and params.
	 */
	protected IOEventDispatch createDispatch(NHttpClientHandler clientHandler, HttpParams params) {
		return new DefaultClientIOEventDispatch(clientHandler, params);
	}
	
	protected String getThreadName() {
		return "AuthUrlSelector";
	}
	
	private void initReactor() {
		BasicHttpParams params = null;
		BasicHttpProcessor processor = null;
		NHttpClientHandler handler = null;
		IOEventDispatch dispatch = null;
		
		try {
			// Stop a previous reactor and wait for its thread before creating a new one
			if (this.reactor != null) {
				try {
					this.reactor.shutdown();
				} catch (Exception ex) {}
			}
			if (this.reactorThread != null) {
				try {
					this.reactorThread.join();
				} catch (Exception ex) {}
			}
			
			params = new BasicHttpParams();
			// Read and connect timeouts are both 30000 ms and the socket buffer is 8 * 1024 = 8192
			// bytes; stale checks are off and TCP_NODELAY sends small requests at once. The
			// reactor, handler and dispatch all share these params.
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000)
				.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000)
				.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
				.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
				.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true);
	        
			// Two I/O worker threads serve all connections of this reactor.
			this.reactor = new DefaultConnectingIOReactor(2, params);
	
	        // Set up HTTP protocol processor for client
	        processor = new BasicHttpProcessor();
	        processor.addInterceptor(new RequestContent());
	        processor.addInterceptor(new RequestTargetHost());
	        processor.addInterceptor(new RequestConnControl());
	        processor.addInterceptor(new RequestUserAgent());
	        processor.addInterceptor(new RequestExpectContinue());
	 
	        // Create client-side HTTP protocol handler
	        handler = new BufferingHttpClientHandler(
	                processor,
	                new HttpRequestExecutionHandlerImpl(),
	                new DefaultConnectionReuseStrategy(),
	                params);
	        
	        ((BufferingHttpClientHandler) handler).setEventListener(new AsyncAuthUrlEventListener());
		
			// Called only after the handler exists, so an override receives the fully configured
			// handler and params.
			dispatch = createDispatch(handler, params);
			
			// Start the client thread
			this.reactorThread = new Thread(new ReactorRunner(this, dispatch));
			// The name comes from getThreadName, so an override renames the thread.
			this.reactorThread.setName(getThreadName());
			this.reactorThread.start();
		} catch (Exception ex) {
			// Errors are logged rather than thrown, so construction of the singleton still
			// completes.
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"init reactor catched error: "+ex, 2));
		}
	}
	
	/**
	 * The callback is called here only on failure paths; after a successful connect the method
	 * returns without calling it.
	 */
	public final void requestAuthUrl(String token, String url, AuthCallback callback, CupResult result) {
		Exception error = null;
		try {
	        URL targetUrl = new URL(url);
	        String targetHost = targetUrl.getHost();
	        int targetPort = targetUrl.getPort() == -1 ? targetUrl.getDefaultPort() : targetUrl.getPort();
	        
	        // A URL without a path asks for "/", e.g. "http://host?a=b" for "/?a=b".
	        HttpRequest request = requestFactory.newHttpRequest("GET", targetUrl.getPath().length() == 0 ? "/" + targetUrl.getFile() : targetUrl.getFile());
	        // Host carries only the host name, and Connection: close asks the server to close the
	        // connection after this one response.
	        request.setHeader("Host", targetHost);
	        request.setHeader("Connection", "close");
	        
	        RequestContext context = new RequestContext(request, callback, token, url, result);
	        // The connect is non-blocking; a shut-down reactor makes it throw, and that case is
	        // handled in the last catch.
	        this.reactor.connect(new InetSocketAddress(targetHost, targetPort),
	                null, context, new AsyncAuthCallback(result));
	        if (SystemInfo.defaultLevel != 3) { 
		        LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
		        		"AsyncAuthUrl request the url: "+url, 3));
	        }
			return;
		} catch (MalformedURLException ex) {
			// Malformed URLs and unsupported methods are logged and reported to the callback
			// without a retry.
			error = ex;
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"AsyncAuthUrl catched malformed url error: "+error+" -- "+url, 2));
		} catch (MethodNotSupportedException ex) {
			error = ex;
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"AsyncAuthUrl catched method not supported error: "+error+" -- "+url, 2));
		} catch (Exception ex) {
			error = ex;
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"AsyncAuthUrl catched error: "+error+" -- "+url, 2));
			// A shut down reactor is rebuilt and the request retried
			if (error instanceof IllegalStateException && (error.getMessage() != null && error.getMessage().indexOf("shut down") != -1)) {
				// initReactor joins the old thread before building a new one, so the retry runs on
				// a fresh reactor. One thread rebuilds at a time and keeps a reactor another has
				// rebuilt; when none could be built, the callback gets the error.
				synchronized (this) {
					// IOReactorStatus values after ACTIVE mean a shutdown was requested or has
					// finished, so only then is the reactor rebuilt. A thread that arrives after
					// another thread's rebuild sees ACTIVE or earlier and skips it.
					if (this.reactor.getStatus().compareTo(IOReactorStatus.ACTIVE) > 0) {
						initReactor();
					}
				}
				if (this.reactor.getStatus().compareTo(IOReactorStatus.ACTIVE) <= 0) {
					// The recursive call reports its own outcome, so this call returns without
					// invoking the callback a second time.
					requestAuthUrl(token, url, callback, result);
					return;
				}
			}
			
		}
		callback.onComplete(result, error);
	}
	
}
