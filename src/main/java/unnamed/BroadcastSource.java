package unnamed;

/** Where a paid broadcast comes from: its source type, owner, the owner's key and its target. */
public interface BroadcastSource {
	int getSourceId();

	String getOwnerId();

	int getSessionKey();

	String getTarget();
}
