package unnamed;

import java.util.UUID;

import org.apache.log4j.Logger;

public class UserCreditsUpdater extends BaseRequestHandler {
	
	private static final Logger logger = Logger.getLogger(UserCreditsUpdater.class);
	
	private static final UserCreditsUpdater instance = new UserCreditsUpdater();
	
	private UserCreditsUpdater()
	{
		
	}
	
	public static UserCreditsUpdater getInstance()
	{
		return instance;
	}
	
	@Override
	public final void handle(Connection connection, Object data) 
	{

		XmlElement request = (XmlElement) data;
		ChatUser user = null;

		if ((user = getSessionForRequest(connection, data)) == null)
			return;

		XmlElement response = request.clone();

		final ChatGroup group = user.getGroup();

		int returnValue = 0;

		try 
		{
			
		String userName = request.getAttribute("un").getValue();
		String appName = request.getAttribute("app").getValue();
		long roomId = Long.parseLong(request.getAttribute("rid").getValue());
		long credits = Long.parseLong(request.getAttribute("crds").getValue());
		String tsid = UUID.randomUUID().toString();
		
		if (roomId < 0L)
        	throw new Exception("invalid roomid value");
		
		if (userName.length() == 0)
        	throw new Exception("invalid username value");
		
		if (appName.length() == 0)
        	throw new Exception("invalid appname value");
		
		if (credits == 0L)
        	throw new Exception("invalid credits value");
                        
		group.getCreditService().submit(GiftFactory.create(
				tsid,
				roomId,
				userName,
				appName,
				credits,
				System.currentTimeMillis()));
		
		response.setAttribute("tsid", tsid);

		} 
		catch (Exception e) 
		{
			returnValue = 1;
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "update user credits from data api error --" + e, 2));
		}

		response.setAttribute("r", String.valueOf(returnValue));

		user.send(response);
	}
}
