package unnamed;

import org.apache.http.nio.reactor.SessionRequest;
import org.apache.http.nio.reactor.SessionRequestCallback;
import org.apache.log4j.Logger;

public class AsyncAuthCallback implements SessionRequestCallback {

    private static final Logger logger = Logger.getLogger(AsyncAuthCallback.class);
    final CupResult result;

    public AsyncAuthCallback(CupResult result) {
        this.result = result;
    }

    public void cancelled(SessionRequest request) {
    }

    public void completed(SessionRequest request) {
    }

    public void failed(SessionRequest request) {
        try {
            RequestContext context = (RequestContext) request.getAttachment();
            final AuthCallback callback = context.getCallback();
            if (callback != null) {
                String url = context.getPath();
                ThreadPools.getInstance().getExecutor().execute(new AuthFailureTask(this, callback));
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "AsyncAuthUrl catched failed error: " + (request.getException() == null ? "" : request.getException()) + " -- " + url, 2));
            }
        } catch (Exception e) {
        }
        request.cancel();
    }

    public void timeout(SessionRequest request) {
        try {
            RequestContext context = (RequestContext) request.getAttachment();
            final AuthCallback callback = context.getCallback();
            if (callback != null) {
                String url = context.getPath();
                ThreadPools.getInstance().getExecutor().execute(new AuthTimeoutTask(this, callback));
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "AsyncAuthUrl catched connection timeout error: " + (request.getException() == null ? "" : request.getException()) + " -- " + url, 2));
            }
        } catch (Exception e) {
        }
        request.cancel();
    }
}
