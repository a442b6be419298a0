package unnamed;

/**
 * The forum and CMS new-post notifier of a group: the API access plus the least time between two
 * posts (postFrequencyLimit).
 */
public final class PostNotifierSettings extends ApiAccessSettings {
	private int postFrequencyLimit = 0;

	public final int getPostFrequencyLimit() {
		return postFrequencyLimit;
	}

	public final void setPostFrequencyLimit(int postFrequencyLimit) {
		this.postFrequencyLimit = postFrequencyLimit;
	}
}
