package unnamed;

/**
 * What every logged message has: its id, the session it was said in, when, the text, and the
 * group's date format for writing the time.
 */
public abstract class BaseMessageLog {
	private final String id;
	private final String sessionId;
	private final long sendTime;
	private final String messageBody;
	private final DateFormatHolder dateFormatHolder;

	protected BaseMessageLog(String id, String sessionId, long sendTime, String messageBody, DateFormatHolder dateFormatHolder) {
		this.id = id;
		this.sessionId = sessionId;
		this.sendTime = sendTime;
		this.messageBody = messageBody;
		this.dateFormatHolder = dateFormatHolder;
	}

	public final String getId() {
		return id;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final long getSendTime() {
		return sendTime;
	}

	public final String getMessageBody() {
		return messageBody;
	}

	/** The send time in the group's time zone. */
	public final String getFormattedTime() {
		return dateFormatHolder.getFormat().format(new java.util.Date(sendTime));
	}
}
