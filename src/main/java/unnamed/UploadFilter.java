package unnamed;

/**
 * Strategy for checking an Upload; implementations decide when it is accepted.
 */
public interface UploadFilter
{
	/**
	 * Tests whether the upload is accepted.
	 */
	public boolean test(Upload upload);
}
