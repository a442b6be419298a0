/*
 * Immutable log entry for one message sent in a room; the base class keeps the id, session id,
 * send time, body and date format, and this class adds the room, message type, and sender and
 * target names, nicknames and IPs for MessageLog readers.
 */
package unnamed;

import com.topcmm.jchat.metadata.MessageLog;

public final class RoomMessage extends BaseMessageLog implements MessageLog {
	/**
	 * The room object and its id are stored separately, and the constructor does not check that
	 * they match.
	 */
	private final Room room;
	private final String roomId;
	private final int messageType;
	private final String fromUserName;
	private final String fromUserNickName;
	private final String fromUserIp;
	private final String toUserName;
	private final String toUserNickName;
	private final String toUserIp;

	public RoomMessage(
		String id,
		String sessionId,
		Room room,
		String roomId,
		int messageType,
		long sendTime,
		String fromUserName,
		String fromUserNickName,
		String fromUserIp,
		String targetUserName,
		String toUserNickName,
		String toUserIp,
		String messageBody,
		DateFormatHolder dateFormatHolder) {
		// Must run first; only the fields specific to this class are assigned after it.
		super(id, sessionId, sendTime, messageBody, dateFormatHolder);

		this.room = room;
		this.roomId = roomId;
		this.messageType = messageType;
		this.fromUserName = fromUserName;
		this.fromUserNickName = fromUserNickName;
		this.fromUserIp = fromUserIp;

		// The constructor's targetUserName parameter is what getToUserName later returns.
		this.toUserName = targetUserName;
		this.toUserNickName = toUserNickName;
		this.toUserIp = toUserIp;
	}

	@Override
	public final String getRoomId() {
		return roomId;
	}

	@Override
	public final int getMessageType() {
		return messageType;
	}

	@Override
	public final String getFromUserName() {
		return fromUserName;
	}

	@Override
	public final String getToUserName() {
		return toUserName;
	}

	@Override
	public final String getFromUserIp() {
		return fromUserIp;
	}

	@Override
	public final String getToUserIp() {
		return toUserIp;
	}

	@Override
	public final String getFromUserNickName() {
		return fromUserNickName;
	}

	@Override
	public final String getToUserNickName() {
		return toUserNickName;
	}

	@Override
	public final Room getRoom() {
		return room;
	}

}
