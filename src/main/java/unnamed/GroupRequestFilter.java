/*
 * Decides, for upload requests in the chat group named by the query parameter "g" (or "default"
 * when it is absent), whether an upload passes the group's custom room logo filter and whether
 * uploading is open at all.
 */
package unnamed;

import org.jboss.netty.handler.codec.http.QueryStringDecoder;

import com.topcmm.jchat.ChatServer;

public final class GroupRequestFilter extends UploadPathResolver {
	
	public GroupRequestFilter(String path, int mask) {
		super(path, mask);
	}

	@Override
	protected final boolean isAllowed(QueryStringDecoder queryDecoder, Upload search) {
		boolean res = false;
		String groupName = "default";
		if (queryDecoder.getParameters().get("g") != null) {
			// Only the first "g" value is used, trimmed; an unknown group denies the upload.
			groupName = queryDecoder.getParameters().get("g").get(0).toString().trim();
		}
		ChatGroup group = ChatGroup.find(groupName);
		if (group != null) {
			res = group.getCustomRoomLogo().getFilter().test(search);
		}
		return res;
	}

	@Override
	protected final boolean isUploadEnabled(QueryStringDecoder queryDecoder) {
		boolean res = false;
		if(!ChatServer.getConfig().isReadOnly()){
			String groupName = "default";
			if (queryDecoder.getParameters().get("g") != null) {
				groupName = queryDecoder.getParameters().get("g").get(0).toString().trim();
			}
			ChatGroup group = ChatGroup.find(groupName);
			// Open only when the server is not read-only, the group exists, its custom logo is
			// enabled and its upload URL is blank after trimming.
			if (group != null && group.getCustomRoomLogo().isEnabled() && group.getCustomRoomLogo().getUploadUrl().trim().length() == 0) res = true;
		}
		return res;
	}
}
