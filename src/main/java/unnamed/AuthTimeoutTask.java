package unnamed;

/**
 * Answers an auth-URL request whose connection timed out connecting: the result gets code 10 (auth URL
 * connection error) and the callback gets it with the error.
 */
public final class AuthTimeoutTask implements Runnable {
	private final AsyncAuthCallback request;
	private final AuthCallback callback;

	public AuthTimeoutTask(AsyncAuthCallback request, AuthCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	public final void run() {
		request.result.setCode(10);
		callback.onComplete(request.result, new java.net.SocketTimeoutException("auth url connection timeout"));
	}
}
