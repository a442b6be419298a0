/*
 * Decides where an upload is stored and whether it may happen, based on the g (group name) and rid
 * (room id) query parameters; when they are absent it uses group default and room 0.
 * resolveUploadPath creates the directories baseDir/group/upload/room and returns a path ending in
 * the upload id. isAllowed applies the group's extension filter. isUploadEnabled requires a
 * writable server config and a group whose file transfer is on.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import org.jboss.netty.handler.codec.http.QueryStringDecoder;

import com.topcmm.jchat.ChatServer;

public class UploadPathResolver extends UploadHandler {
	public UploadPathResolver(String baseDir, int fileCount) {
		super(baseDir, fileCount);
	}
	
	@Override
	protected final String resolveUploadPath(final QueryStringDecoder decoder, Upload upload) {
		String uploadDir;
		String groupName;
		int roomId;
		StringBuffer uploadPath;
		
		groupName = "default";
		if(decoder.getParameters().get("g") != null) {
			groupName = decoder.getParameters().get("g").get(0).toString().trim();
		}
		
		roomId = 0;
		// A rid that is not an integer, such as abc, falls back to room 0.
		if(decoder.getParameters().get("rid") != null) {
			try {
				roomId = Integer.parseInt(decoder.getParameters().get("rid").get(0).toString());
			}
			catch(Exception e) {
				roomId = 0;
			}
		}
		
		(uploadPath=(new StringBuffer())).append(baseDir).append(SystemInfo.FILE_SEPARATOR).append(groupName);
		uploadDir = uploadPath.toString();
		// The group name comes from the query string, so its canonical directory must lie under
		// baseDir. For example, g=../etc resolves outside it and is rejected with
		// IllegalArgumentException before any directory is created.
		if(!isWithinBase(new StringBuilder(String.valueOf(baseDir)).append(SystemInfo.FILE_SEPARATOR).toString(), uploadDir)) {
			throw new IllegalArgumentException("invalid group name: " + groupName);
		}
		ensureDirectory(uploadDir);
		
		uploadPath.append(SystemInfo.FILE_SEPARATOR).append("upload");
		uploadDir = uploadPath.toString();
		ensureDirectory(uploadDir);
		
		uploadPath.append(SystemInfo.FILE_SEPARATOR).append(+roomId);
		uploadDir = uploadPath.toString();
		ensureDirectory(uploadDir);
		
		// Example: baseDir files, g=chat and rid=12 give files/chat/upload/12/ followed by the
		// upload id, with each parent directory created first.
		uploadPath.append(SystemInfo.FILE_SEPARATOR).append(upload.getId());
		return uploadPath.toString();
	}
	
	private static boolean isWithinBase(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// Appending the separator stops a sibling such as /data/files2 from matching the base
			// /data/files by plain prefix.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		}
		catch(IOException e) {
			// A path that cannot be canonicalized is treated as outside the base.
			return false;
		}
	}
	
	@Override
	protected boolean isAllowed(final QueryStringDecoder decoder, Upload upload) {
		boolean allowed = false;
		ChatGroup group;
		String groupName = "default";
		if(decoder.getParameters().get("g") != null) {
			groupName = decoder.getParameters().get("g").get(0).toString().trim();
		}
		
		// An unknown group leaves allowed false, so the upload is refused.
		group = ChatGroup.find(groupName);
		if(group != null) {
			allowed=(group.getFileTransfer().getExtensionFilter().test(upload));
		}
		
		return allowed;
	}
	
	@Override
	protected boolean isUploadEnabled(final QueryStringDecoder decoder) {
		boolean allowed = false;
		ChatGroup group;
		String groupName;
		
		if(!ChatServer.getConfig().isReadOnly()) {
			groupName = "default";
			if(decoder.getParameters().get("g") != null) {
				groupName = decoder.getParameters().get("g").get(0).toString().trim();
			}
			group = ChatGroup.find(groupName);
			if(group != null) {
				// A non-blank upload URL turns local uploads off even when file transfer is
				// enabled.
				if((group.getFileTransfer().isEnabled()) && (group.getFileTransfer().getUploadURL().trim().length()==0)) {
					allowed = true;
				}
			}
		}
		
		return allowed;
	}
}
