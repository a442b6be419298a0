package unnamed;

/**
 * Chat state values.
 *
 * <p>Plain holder of chat state values with getters and setters.</p>
 */
public final class ChatQuery {

	/**
	 * All three times start at 0 and are stored exactly as set; nothing here checks that the end
	 * follows the start.
	 */
	private long startTime = 0L;
	private long endTime = 0L;
	private long updateTime=0L;
	
	/**
	 * Name and title start empty rather than null, but the setters accept null.
	 */
	private String name="";
	private String title="";
	/**
	 * A new instance has a 30 second timeout, 2 retries and priority 3; level, count and flags
	 * start at 0.
	 */
	private int timeoutSeconds=30;
	private int level=0;
	private int count=0;
	private int maxRetries=2;
	private int priority=3;
	private int flags=0;
	
	/**
	 * Gets the start time of the chat.
	 * @return The start time of the chat
	 */
	public final long getStartTime() {
		return startTime;
	}
	/**
	 * Sets the start time of the chat.
	 * @param startTime The new start time of the chat
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * Gets the end time of the chat.
	 * @return The end time of the chat
	 */
	public final long getEndTime() {
		return endTime;
	}
	/**
	 * Sets the end time of the chat.
	 * @param endTime The new end time of the chat
	 */
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * Gets last update time of the chat.
	 * @return The last update time of the chat
	 */
	public final long getUpdateTime() {
		return updateTime;
	}
	/**
	 * Sets the last update time of the chat.
	 * @param updateTime The new update time of the chat
	 */
	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * Gets the name of the chat.
	 * @return The name of the chat
	 */
	public final String getName() {
		return name;
	}
	/**
	 * Sets the name of the chat.
	 * @param name The new name of the chat
	 */
	public final void setName(String name) {
		this.name = name;
	}
	/**
	 * Gets the title of the chat.
	 * @return The title of the chat
	 */
	public final String getTitle() {
		return title;
	}
	/**
	 * Sets the title of the chat.
	 * @param title The new title of the chat
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Gets the timeout of the chat.
	 * @return The timeout of the chat
	 */
	public final int getTimeoutSeconds() {
		return timeoutSeconds;
	}
	/**
	 * Sets the timeout of the chat.
	 * @param timeoutSeconds The new timeout of the chat
	 */
	public final void setTimeoutSeconds(int timeoutSeconds) {
		// No range check: zero or negative values are stored as given.
		this.timeoutSeconds = timeoutSeconds;
	}
	/**
	 * Gets the level of the chat.
	 * @return The level of the chat
	 */
	public final int getLevel() {
		return level;
	}
	/**
	 * Sets the level of the chat.
	 * @param level The new level of the chat
	 */
	public final void setLevel(int level) {
		this.level = level;
	}
	/**
	 * Gets the count of the chat.
	 * @return The count of the chat
	 */
	public final int getCount() {
		return count;
	}
	/**
	 * Sets the count of the chat.
	 * @param count The new count of the chat
	 */
	public final void setCount(int count) {
		// Holds only what the setter stored; nothing here increments it.
		this.count = count;
	}
	/**
	 * Gets the max retries of the chat.
	 * @return The max retries of the chat
	 */
	public final int getMaxRetries() {
		return maxRetries;
	}
	/**
	 * Sets the max retries of the chat.
	 * @param maxRetries The new max retries of the chat
	 */
	public final void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
	/**
	 * Gets the priority of the chat.
	 * @return The priority of the chat
	 */
	public final int getPriority() {
		return priority;
	}
	/**
	 * Sets the priority of the chat.
	 * @param priority The new priority of the chat
	 */
	public final void setPriority(int priority) {
		this.priority = priority;
	}
	/**
	 * Gets the flags of the chat.
	 * @return The flags of the chat
	 */
	public final int getFlags() {
		return flags;
	}
	/**
	 * Sets the flags of the chat.
	 * @param flags The new flags of the chat
	 */
	public final void setFlags(int flags) {
		// Stored as a plain int; no bit meanings are defined here.
		this.flags = flags;
	}
	
}
