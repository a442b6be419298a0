package unnamed;

/**
 * An upload module of a group (custom avatar, custom room logo): on/off, upload and download
 * URLs and the largest file (KB). apply() builds the check uploads go through from them.
 */
public class UploadConfig extends GateFlag {
	private String uploadUrl = "";
	private String downloadUrl = "";
	private int maxFileSize = 1024;
	private UploadFilter filter = new FileExtensionFilter(1024, null);

	public final String getUploadUrl() {
		return uploadUrl;
	}

	public final void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final int getMaxFileSize() {
		return maxFileSize;
	}

	public final void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/** Rebuilds the upload check: any file name, at most maxFileSize KB. */
	public final void apply() {
		filter = new FileExtensionFilter(maxFileSize, null);
	}

	public final UploadFilter getFilter() {
		return filter;
	}
}
