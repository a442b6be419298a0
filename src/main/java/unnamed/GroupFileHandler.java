package unnamed;

import org.jboss.netty.handler.codec.http.QueryStringDecoder;

import com.topcmm.jchat.ChatServer;

public class GroupFileHandler extends ApiHandler {

    public GroupFileHandler(String basePath) {
        super(basePath);
    }

    @Override
    protected final String resolveFilePath(QueryStringDecoder queryDecoder) {
        final String group = queryDecoder.getParameters().get("g").get(0).toString().trim();
        final String fn = queryDecoder.getParameters().get("fn").get(0).toString().trim();

        // build the key from the base path, group and file name
        StringBuffer key = new StringBuffer();
        key.append(basePath).append(SystemInfo.FILE_SEPARATOR).append(group).append(SystemInfo.FILE_SEPARATOR).append(fn);

        return key.toString();
    }

    @Override
    protected boolean isGroupAllowed(QueryStringDecoder queryDecoder) {
        boolean groupAllowed = false;
        if (!ChatServer.getConfig().isReadOnly()) {
            final String group = queryDecoder.getParameters().get("g").get(0).toString().trim();
            ChatGroup g = ChatGroup.find(group);

            if (g != null) {
                if (g.getFileTransfer().isEnabled() && g.getFileTransfer().getDownloadURL().trim().length() == 0) {
                    groupAllowed = true;
                }
            }
        }
        return groupAllowed;
    }

    @Override
    protected final boolean isFileNameValid(QueryStringDecoder decoder) {
        final String fn = decoder.getParameters().get("fn").get(0).toString().trim();
        return checkFileName(fn);
    }
}
