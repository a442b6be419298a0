package unnamed;

/**
 * The image-transfer module of a group: on/off in the lobby and in private chats, upload and
 * download URLs, largest upload (KB), whether guests may send, thumbnail size and whether images
 * load by themselves.
 */
public final class ImageTransferConfig {
	private final boolean lobbyEnabled;
	private final boolean privateEnabled;
	private final String uploadUrl;
	private final String downloadUrl;
	private final int maxUploadSize;
	private final boolean guestAllowed;
	private final int thumbnailHeight;
	private final int thumbnailWidth;
	private final boolean autoLoadImage;
	private final UploadFilter filter;

	public ImageTransferConfig(boolean lobbyEnabled, boolean privateEnabled, String uploadUrl, String downloadUrl, int maxUploadSize,
			boolean guestAllowed, int thumbnailHeight, int thumbnailWidth, boolean autoLoadImage) {
		this.lobbyEnabled = lobbyEnabled;
		this.privateEnabled = privateEnabled;
		this.uploadUrl = uploadUrl;
		this.downloadUrl = downloadUrl;
		this.maxUploadSize = maxUploadSize;
		this.guestAllowed = guestAllowed;
		this.thumbnailHeight = thumbnailHeight;
		this.thumbnailWidth = thumbnailWidth;
		this.autoLoadImage = autoLoadImage;
		this.filter = new FileExtensionFilter(maxUploadSize, null);
	}

	public final boolean isLobbyEnabled() {
		return lobbyEnabled;
	}

	public final boolean isPrivateEnabled() {
		return privateEnabled;
	}

	public final String getUploadUrl() {
		return uploadUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final int getMaxUploadSize() {
		return maxUploadSize;
	}

	public final boolean isGuestAllowed() {
		return guestAllowed;
	}

	public final int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public final int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public final boolean isAutoLoadImage() {
		return autoLoadImage;
	}

	/** The check an uploaded image goes through: any file name, at most maxUploadSize KB. */
	public final UploadFilter getFilter() {
		return filter;
	}
}
