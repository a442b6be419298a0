/*
 * Loads the global configuration from the server's config store, merges in defaults from the
 * resource loader, saves it back when the merge reports changes, and caches the first non-null
 * result.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;
import com.topcmm.jchat.metadata.ResourceLoader;

import org.apache.log4j.Logger;

public class GlobalConfigLoader extends XmlNameMapper {
	private static final Logger log = Logger.getLogger(GlobalConfigLoader.class);
	private XmlElement globalConfig = null;
	
	public static boolean saveConfig(XmlElement config) {
		// Hands the store a clone rather than the element itself.
		return ChatServer.getConfigStore().updateGlobalConfig(config.clone());
	}
	
	public final XmlElement getGlobalConfig(boolean useDiskCopy) {
		if (globalConfig == null) {
			try {
				XmlElement result = ChatServer.getConfigStore().getGlobalConfig();

				if(mergeChanges(ResourceLoader.getDefault(),  result, false))			
					saveConfig(result);

				if (result != null)
					globalConfig = result;

				// If loading throws, the error is logged and the cached value is returned, which
				// is still null on a first call.
				return result;
			}
			catch (Exception e) {
				LogExecutor.getInstance().execute(
					new DelayedCall(
						new LogSource(log),
						"load global configuration error: " + e,
						2
					)
				);
			}
		}
		
		return globalConfig;
	}
}
