/*
 * Holds file-transfer settings: an enable flag, upload and download URLs, a size limit, a
 * permission string and an accepted-extension list. The constructor turns the extension text into
 * a FileExtensionFilter once. The class offers only getters, and toConfigNode writes the settings
 * back as a file-transfer XML element.
 */
package unnamed;

import java.util.ArrayList;

public final class FileTransferConfig extends GateFlag
{
    public final int getMaxFileSize()
    {
        return maxFileSize;
    }

    public final String getPermission()
    {
        return permission;
    }

    public final String getUploadURL()
    {
        return uploadURL;
    }

    public final String getDownloadURL()
    {
        return downloadURL;
    }

    public final String getAcceptedExtensions()
    {
        return acceptedExtensions;
    }

    public final UploadFilter getExtensionFilter()
    {
        return extensionFilter;
    }

    public final XmlElement toConfigNode()
    {
        XmlElement xmlelement = new XmlElement("file-transfer");
        // enable is written as "On" or "Off" and maxFileSize as decimal text. The extension filter
        // itself is not written, only the acceptedExtensions text it was built from.
        xmlelement.setAttribute("enable", isEnabled() ? "On" : "Off");
        xmlelement.setAttribute("uploadURL", uploadURL);
        xmlelement.setAttribute("downloadURL", downloadURL);
        xmlelement.setAttribute("maxFileSize", String.valueOf(maxFileSize));
        xmlelement.setAttribute("permission", permission);
        xmlelement.setAttribute("acceptedExtensions", acceptedExtensions);
        return xmlelement;
    }

    private String uploadURL;
    private String downloadURL;
    private int maxFileSize;
    private String permission;
    private String acceptedExtensions;
    private UploadFilter extensionFilter;

    public FileTransferConfig()
    {
        // Defaults are disabled, empty URLs, size 1024, permission "11111" and all extensions
        // accepted.
        this(false, "", "", 1024, "11111", "*.*");
    }

    public FileTransferConfig(boolean enabled, String upload, String download, int maxSize, String permissions, String extensionList)
    {
        // Field defaults are assigned here and then overwritten by the arguments, so a null
        // argument leaves that field null.
        uploadURL = "";
        downloadURL = "";
        maxFileSize = 1024;
        permission = "11111";
        acceptedExtensions = "*.*";
        setEnabled(enabled);
        uploadURL = upload;
        downloadURL = download;
        maxFileSize = maxSize;
        permission = permissions;
        acceptedExtensions = extensionList;
        boolean anyExtension = false;
        ArrayList extensions = new ArrayList();
        // Entries are comma-separated and trimmed, and extensionList must not be null. A "*" or "*.*" entry
        // anywhere stops parsing and passes null instead of a list. Examples: "jpg, png" gives
        // [jpg, png], "jpg,*" gives null, and "" gives a list holding one empty string.
        String entries[] = acceptedExtensions.split(",");
        for (int j = 0; j < entries.length; j++)
        {
            String entry;
            if ((entry = entries[j].trim()).equals("*") || entry.equals("*.*"))
            {
                anyExtension = true;
                break;
            }
            extensions.add(entry);
        }

        // The filter gets the size limit and either null, meaning any extension, or the parsed
        // list.
        if (anyExtension)
            extensionFilter = new FileExtensionFilter(maxFileSize, null);
        else
            extensionFilter = new FileExtensionFilter(maxFileSize, extensions);
    }
}
