package unnamed;

/** Whether a change of a user's stored account went through, and why not when it did not. */
public final class ActionResult {
	private boolean success;
	private String message = "";

	public ActionResult() {
	}

	public ActionResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}

	/** Why the change did not go through; empty on success. */
	public final String getMessage() {
		return message;
	}
}
