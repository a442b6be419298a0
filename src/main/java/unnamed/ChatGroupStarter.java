package unnamed;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.topcmm.jchat.ChatServer;

/**
 * Starts the groups held by the group manager, up to the license group limit.
 */
public class ChatGroupStarter extends GroupInitializer
{

	@Override
	public final void startServer()
	{
		final CopyOnWriteArrayList groups = ChatServer.getGroupManager().getGroups();
		int idx = 0;
		// A limit of 0 or less means there is no limit.
		final int maxGroups = ChatServer.getConfig().getSettings().getGroupLimit();
		for (Iterator i = groups.iterator(); i.hasNext();)
		{
			ChatGroup group = (ChatGroup) i.next();
			try
			{
				// idx counts only groups that started, so a group whose start fails does not use
				// up the limit. Once the limit is reached, every remaining group is logged and
				// skipped.
				if (maxGroups > 0 && idx == maxGroups)
				{
					// group limit for license!
					final String info = "Start chat group failed for license limit: " + group.getName();
					LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), info, 1));
					System.out.println(info);
					continue;
				}
				startGroup(group);
				idx++;
			}
			catch (Exception e)
			{
				LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "Init group -- " + group.getName() + " error: " + e, 3));
			}
		}

		// idx is also 0 when groups exist but every start failed.
		if (idx == 0)
		{
			final String info = "Warning: you haven't define a group, please create a group to launch the chat rooms";
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), info, 0));
			System.out.println(info);
		}

		if (SystemInfo.defaultLevel != 3) LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "Init group count : " + idx, 3));
	}

	@Override
	public final void sendNotice(ChatGroup group, XmlElement request)
	{
		DateFormatHolder tz = null;
		// When the request has no time-zone, the group takes the server default; the request is
		// left without one, so the saved group file keeps following the server's zone.
		if (request.getChild("time-zone") == null)
		{
			// default will use the server default time zone offset
			tz = new DateFormatHolder(ChatServer.defaultTimeZoneOffset, ChatServer.defaultTimeZoneId);
		}
		else
		{
			TimeZoneOffset time = new TimeZoneOffset(request.getChild("time-zone").getValue());
			String timeZoneID = "GMT";
			// Positive offsets get an explicit "+". Negative ones are appended as getOffset()
			// returns them.
			if (time.getNegative()) timeZoneID += String.valueOf(time.getOffset());
			else timeZoneID += "+" + time.getOffset();
			tz = new DateFormatHolder(time, timeZoneID);
		}
		group.setDateFormatHolder(tz);
	}

}
