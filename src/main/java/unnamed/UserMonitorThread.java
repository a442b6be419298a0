/*
 * Background thread that scans every user of the session manager once a minute. For each user it
 * first updates the idle state, then tests whether the session is dead: no connection, a closed
 * connection, or no ping within pingTimeout seconds. Dead sessions are logged and sent a null
 * reply; live ones may earn per-minute online credits. Errors in one user's status or credit step
 * are logged there, while any other error stops the rest of that scan until the next minute.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

import org.apache.log4j.Logger;

public class UserMonitorThread extends Thread {
	
	private static final Logger LOG = Logger.getLogger(UserMonitorThread.class);

	public UserMonitorThread() {
		this.setName("MonitorUser Thread");
	}
	
	@Override
	public void run() {
		// The loop ends once the thread is interrupted; an interrupt during sleep is restored by
		// the catch below, so this test then stops the thread.
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// Sleeps before the first scan, so no user is checked during the first minute.
				Thread.sleep(60000);
		
				long now = System.currentTimeMillis();
				ChatUser[] users = ChatServer.getSessionManager().getUsers();
				for (int i=0; i < users.length; i++) {
					ChatUser user = users[i];

					updateOnlineStatus(user, now);
					
					boolean toBeKill = false;
					long sinceSessionStarted = user.getLastPing();
					if (user.getConnection() == null || !user.getConnection().isOpen() || 
						(now - sinceSessionStarted) > (ChatServer.pingTimeout * 1000)) {
						toBeKill = true;
					}
					if (toBeKill) {
						try {
							String userName = user.getUserSession() == null ? "Anonymous" : user.getUserSession().getName();
							StringBuffer sb = new StringBuffer();
							sb.append(userName);
							sb.append(" - (").append(user.getSessionId());
							sb.append(" ").append(user.getRegion()).append(") -- ");
							sb.append("ping time out, kill the connection");
							sb.append(" -- ").append(user.getClientIp());

							if (user.getGroup() != null)
								user.getGroup().logMessage(sb.toString());
							
							if (SystemInfo.defaultLevel != 3) {
								LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
										sb.toString(), 3));
							}
						} catch (Exception ex) {}
						
						ReplyUtil.sendReply(user.getConnection(), null);
						
					} else {
						grantAvailableCredits(user, now);
					}
				}
			} catch (Exception ex) {
				if (ex instanceof InterruptedException) {
					// Sets again the interrupt flag that InterruptedException cleared, so the
					// while test sees it.
					Thread.currentThread().interrupt();
				}
				LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
						"MonitorUser error: "+ex, 2));
			}
		}
	}

	/**
	 * Only active users in eligible modes whose status is 0 or 1 are touched. Status becomes 1
	 * once idleTimeout seconds have passed since the last talk, otherwise 0, and updateStatus runs
	 * only when the status changes.
	 */
	private static void updateOnlineStatus(ChatUser user, long when) {
		try {
			if (!user.isActive() || user.getChatMode() == 4 ||
				(!user.getClientVersion().startsWith("7") && user.getChatMode() == 1) ||
					(user.getUserSession().getStateCode() != 0 && user.getUserSession().getStateCode() != 1)) {
				return;
			}
			
			int idleStatus = 0;
			// With idleTimeout 300, last activity 300001 ms ago gives 1, but exactly 300000 ms
			// gives 0, because the comparison is strict.
			if ((when - user.getLastActivity()) > (ChatServer.idleTimeout * 1000)) {
				idleStatus  = 1;
			}
			if (user.getUserSession().getStateCode() == idleStatus) {
				return;		
			}
			// The code is set before updateStatus runs, so if updateStatus fails, the error is
			// logged and the new code remains.
			user.getUserSession().setStateCode(idleStatus);
			UserStateHandler state = UserStateHandler.getInstance();
			state.updateStatus(user.getGroup(), user.getUserSession(), idleStatus, false);
			
		} catch (Exception ex) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"MonitorUser update user status error: "+ex, 2));
		}
	}
	
	private void grantAvailableCredits(ChatUser user, long when) {
		try {
			if (!user.isActive()) {
				return;
			}
			
			ChatGroup room = user.getGroup();
			// A user whose session timestamp is only 59000 ms old earns nothing in this scan and
			// is checked again a minute later.
			if (! (user.getChatMode() != 4 && user.getUserSession().getStateCode() == 0 && 
					(when - user.getUserSession().getTimestamp()) >= 60000 && room.getCreditService().isEarnByAvailableEnabled())) {
				return;
			}

			// Grants getOnlineCreditsPerMinute once per scan, which matches the 60-second sleep
			// between scans.
			room.getCreditService().addCredits("EarnByAvailable", 0, 
					user.getUserSession().getName(), user.getUserSession().getNickname(),
					room.getCreditService().getSettings().getEarnCredits().getOnlineCreditsPerMinute(), 0.0);
		} catch (Exception ex) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
					"MonitorUser add available online user credits per minute error: "+ex, 2));
		}
	}	
}
