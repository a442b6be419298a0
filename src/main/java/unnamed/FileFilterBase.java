package unnamed;

import java.util.ArrayList;

/**
 * Base of the upload checks: the largest size in KB and the accepted file extensions (null for
 * any). Subclasses decide in accept, which test calls.
 */
public abstract class FileFilterBase implements UploadFilter {
	protected final int maxLengthKb;
	protected final ArrayList extensions;

	public FileFilterBase(int maxLengthKb, ArrayList extensions) {
		this.maxLengthKb = maxLengthKb;
		this.extensions = extensions;
	}

	public abstract boolean accept(Upload upload);

	public final boolean test(Upload upload) {
		return accept(upload);
	}
}
