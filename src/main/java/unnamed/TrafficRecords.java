package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * A group's traffic records, written by TrafficStatsTask into the group's database (table
 * traffic_records: room_id, empty for the whole group; period in minutes, 5, 30, 120 or 1440;
 * record_time; duration in seconds). A five-minute record adds its duration to the sums since
 * the last half-hour, two-hour and daily records of the group or room; each of those writes its
 * sum and starts it again.
 */
public final class TrafficRecords {
	private static final Logger log = Logger.getLogger(TrafficRecords.class);
	private static final int[] PERIODS = { 30, 120, 1440 };

	private final ChatGroup group;
	/** The sums since the last record of each longer period, by room id ("" for the group). */
	private final ConcurrentHashMap<String, long[]> sums = new ConcurrentHashMap<String, long[]>();

	public TrafficRecords(ChatGroup group) {
		this.group = group;
	}

	public final void recordFiveMinutes(int duration, long date) {
		addFiveMinutes("", duration, date);
	}

	public final void recordFiveMinutes(Room room, long date) {
		addFiveMinutes(room.getId(), room.getTrafficDuration(), date);
	}

	public final void recordHalfHour(long date) {
		record("", 0, date);
	}

	public final void recordHalfHour(Room room, long date) {
		record(room.getId(), 0, date);
	}

	public final void recordTwoHours(long date) {
		record("", 1, date);
	}

	public final void recordTwoHours(Room room, long date) {
		record(room.getId(), 1, date);
	}

	public final void recordDaily(long date) {
		record("", 2, date);
	}

	public final void recordDaily(Room room, long date) {
		record(room.getId(), 2, date);
	}

	private long[] sumsOf(String roomId) {
		long[] fresh = new long[PERIODS.length];
		long[] existing = sums.putIfAbsent(roomId, fresh);
		return existing == null ? fresh : existing;
	}

	private void addFiveMinutes(String roomId, long duration, long date) {
		long[] sum = sumsOf(roomId);
		synchronized (sum) {
			for (int i = 0; i < sum.length; i++) {
				sum[i] += duration;
			}
		}
		insert(roomId, 5, date, duration);
	}

	private void record(String roomId, int period, long date) {
		long[] sum = sumsOf(roomId);
		long duration;
		synchronized (sum) {
			duration = sum[period];
			sum[period] = 0L;
		}
		insert(roomId, PERIODS[period], date, duration);
	}

	private void insert(String roomId, int period, long date, long duration) {
		DbQuery query = new DbQuery(group.getDataStore().getIntegratedPool());
		try {
			query.prepare("insert into traffic_records (room_id, period, record_time, duration) values (?, ?, ?, ?)");
			query.setString(1, roomId);
			query.setInt(2, period);
			query.setLong(3, date);
			query.setLong(4, duration);
			query.executeUpdate();
		} catch (Exception e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "traffic record error (" + group.getName() + "): " + e, 2));
		} finally {
			query.close();
		}
	}
}
