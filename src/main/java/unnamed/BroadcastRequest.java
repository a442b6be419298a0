package unnamed;

/** A broadcast record that a source asks for on behalf of its owner. */
public final class BroadcastRequest extends BroadcastMessage {
	private String ownerId = "";

	public final String getOwnerId() {
		return ownerId;
	}

	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
}
