package unnamed;

public final class TrialPathResolver extends UrlPathResolver {

	
	public TrialPathResolver() {
	}
	
	@Override
	protected final String getRootPath(ChatGroup group) {
		StringBuffer sb = new StringBuffer();
		sb.append("/home/service/trial/htdocs");
		sb.append(SystemInfo.FILE_SEPARATOR).append(group.getPathName());
		
		return sb.toString();
	}

}
