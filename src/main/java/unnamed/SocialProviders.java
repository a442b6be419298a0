package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The social networks a group can connect to, by their lower-case names.
 */
public final class SocialProviders {
	public static final List<String> supportedNames = Collections.unmodifiableList(Arrays.asList("twitter", "facebook", "yahoo", "google", "messenger"));

	private SocialProviders() {
	}
}
