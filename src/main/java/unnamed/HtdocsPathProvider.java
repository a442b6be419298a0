/*
 * Returns the same fixed path as the host name for every group.
 */
package unnamed;

public final class HtdocsPathProvider extends GroupInitializer {
	public HtdocsPathProvider(){		
	}	
	@Override
	protected final String getHostName(ChatGroup group){
		return("/home/appuser/webhost.example/htdocs");
	}
}
