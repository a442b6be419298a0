/*
 * Overrides getHostName to return a fixed htdocs directory joined to the group's name by
 * SystemInfo.FILE_SEPARATOR, so each group gets its own path.
 */
package unnamed;

public final class TrialPathResolver extends GroupInitializer {

	
	public TrialPathResolver() {
	}
	
	@Override
	protected final String getHostName(ChatGroup group) {
		StringBuffer sb = new StringBuffer();
		sb.append("/home/service/trial/htdocs");
		sb.append(SystemInfo.FILE_SEPARATOR).append(group.getName());
		
		return sb.toString();
	}

}
