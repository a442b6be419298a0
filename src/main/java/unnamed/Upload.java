package unnamed;

/**
 * An uploaded file as the upload checks see it: its name and its content.
 */
public interface Upload {
	/** The uploaded content. */
	public Object getValue();

	/** The name the file was uploaded under. */
	public String getFileName();

	/** The name the file is stored under. */
	public String getId();
}
