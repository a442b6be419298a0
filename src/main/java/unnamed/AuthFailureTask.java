package unnamed;

/**
 * Answers an auth-URL request whose connection could not connect: the result gets code 10 (auth URL
 * connection error) and the callback gets it with the error.
 */
public final class AuthFailureTask implements Runnable {
	private final AsyncAuthCallback request;
	private final AuthCallback callback;

	public AuthFailureTask(AsyncAuthCallback request, AuthCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	public final void run() {
		request.result.setCode(10);
		callback.onComplete(request.result, new java.io.IOException("auth url connection failed"));
	}
}
