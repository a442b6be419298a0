package unnamed;

/**
 * The client section of a group's settings: the folder the client files are served from and the
 * advertisement.
 */
public final class ClientSettings {
	private String documentRoot = "";
	private final AdSettings ad = new AdSettings();

	public final String getDocumentRoot() {
		return documentRoot;
	}

	public final void setDocumentRoot(String documentRoot) {
		this.documentRoot = documentRoot;
	}

	public final AdSettings getAd() {
		return ad;
	}
}
