package unnamed;

import com.topcmm.jchat.metadata.GroupLog;
import com.topcmm.jchat.metadata.MessageLog;

/**
 * The router's file side: the group and message logs when their settings export them to files
 * (log mode other than 0), and the stored requests of old clients. No job of the program writes
 * such a log or asks for such a request yet (no GroupLog or MessageLog is built, no caller reads
 * the requests), so every method here has the plainest honest body: nothing is written (false),
 * nothing is found (false, null).
 */
public final class DataExport extends DefaultResponder {

	public final boolean logGroup(GroupLog log) {
		return false;
	}

	public final boolean logMessage(MessageLog log) {
		return false;
	}

	public final boolean routeHistory(ChannelRef ref) {
		return false;
	}

	public final boolean routeEntry(MessageEntry entry) {
		return false;
	}

	public final boolean hasSession(String key) {
		return false;
	}

	public final boolean isOnlineSession() {
		return false;
	}

	public final KeyValue getProfileStore() {
		return null;
	}

	public final KeyValue getStickerSender() {
		return null;
	}

	public final KeyValue getAvatarSender() {
		return null;
	}

	public final KeyValue getFileSender() {
		return null;
	}

	public final boolean checkTriple(int first, int second, int third) {
		return false;
	}

	public final boolean sendPair(String key, String name) {
		return false;
	}
}
