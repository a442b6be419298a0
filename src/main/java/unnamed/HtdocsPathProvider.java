package unnamed;

public final class HtdocsPathProvider extends GroupInitializer {
	public HtdocsPathProvider(){		
	}	
	@Override
	protected final String getHostName(ChatGroup roomSession){
		return("/home/appuser/webhost.example/htdocs");
	}
}
