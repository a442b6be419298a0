/*
 * Runs a background loop that wakes at each whole minute. On every fifth minute it records traffic
 * statistics for every chat group and its stat-enabled rooms. Five-minute records are written only
 * when traffic was counted, while half-hour, two-hour and daily records follow each group's local
 * clock. An interrupt ends the loop.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

public class TrafficStatsTask extends Thread {
	private static Logger logger = Logger.getLogger(TrafficStatsTask.class);


	protected TrafficStatsTask() {
		setName("TrafficTask Thread");
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// Sleeps to the next minute boundary. At 12:03:15.000 the remainder is 15000 ms,
				// so it sleeps 45000 ms.
				Thread.sleep(60000 - System.currentTimeMillis() % 60000);
				Calendar calendar = Calendar.getInstance();
				// This minute is read in the server's default zone; each group's zone is applied
				// later.
				int minute = calendar.get(Calendar.MINUTE);
				// statistics are recorded every five minutes
				if (minute % 5 == 0) {
					// Formatting and then parsing through timeFormat reduces the current time to
					// that format's precision. The result is one timestamp shared by every record
					// of this run.
					long date = ChatServer.timeFormat.parse(ChatServer.timeFormat.format(new Date())).getTime();
					ChatGroup[] groups = ChatGroup.getAll();
					ChatGroup group = null;
					for (int i = 0; i < groups.length; ++i) {
						group = groups[i];
						// Changing the zone makes the checks below use the group's local hour and
						// minute.
						calendar.setTimeZone(group.getDateFormatHolder().getTimeZone());
						int recordDuration = group.getTrafficCounter().getDuration();
						if (recordDuration > 0) {
							group.getRecords().recordFiveMinutes(recordDuration, date);
						}

						if (isHalfHourMark(calendar)) {
							group.getRecords().recordHalfHour(date);
						}

						if (isEvenHourStart(calendar)) {
							group.getRecords().recordTwoHours(date);
						}

						if (isMidnight(calendar)) {
							group.getRecords().recordDaily(date);
						}

						processUserStats(group, calendar, date);
					}
				}
			}
			catch (Exception ex) {
				// Restoring the flag makes the while condition end the loop. Other errors are
				// logged and the loop continues.
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				LogExecutor.getInstance().execute(
						new DelayedCall(
								new LogSource(logger),
								"Traffic task error: " + ex,
								2));
			}
		}
	}

	private void processUserStats(ChatGroup group, Calendar calendar, long date) {
		Room[] rooms = group.getRooms();
		Room room = null;
		for (int i = 0; i < rooms.length; ++i) {
			room = rooms[i];
			// Null slots and rooms without statistics enabled are skipped.
			if (room == null || !room.isStatEnabled()) {
				continue;
			}
			int durationOfLast5Mins = room.getTrafficDuration();
			if (durationOfLast5Mins > 0) {
				group.getRecords().recordFiveMinutes(room, date);
			}

			if (isHalfHourMark(calendar)) {
				group.getRecords().recordHalfHour(room, date);
			}

			if (isEvenHourStart(calendar)) {
				group.getRecords().recordTwoHours(room, date);
			}

			if (isMidnight(calendar)) {
				group.getRecords().recordDaily(room, date);
			}
		}
	}

	/**
	 * True at minutes 0 and 30.
	 */
	private static boolean isHalfHourMark(Calendar calendar) {
		boolean result = false;
		if (calendar.get(Calendar.MINUTE) % 30 == 0) {
			result = true;
		}
		return result;
	}

	/**
	 * True at 00:00, 02:00 and so on up to 22:00.
	 */
	private static boolean isEvenHourStart(Calendar calendar) {
		boolean result = false;
		if (calendar.get(Calendar.HOUR_OF_DAY) % 2 == 0 && calendar.get(Calendar.MINUTE) == 0) {
			result = true;
		}
		return result;
	}

	/**
	 * True only at 00:00.
	 */
	private static boolean isMidnight(Calendar calendar) {
		boolean result = false;
		if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
			result = true;
		}
		return result;
	}
}
