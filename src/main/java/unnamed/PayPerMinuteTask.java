package unnamed;

import org.apache.log4j.Logger;

/**
 * The per-minute billing of one paid broadcast; a broadcaster's PayPerMinuteTasks keeps them. The
 * room's engine (RoomMessageQueue) schedules it a minute ahead; when it runs it settles the next
 * minute of its record. This base bills a viewer: the minute is booked through the engine, which
 * schedules the task of the minute after; a refused minute (credits ran out, or the broadcast is
 * over) ends the billing and the viewer is told. State 0 while it bills, 2 once it ended.
 */
public class PayPerMinuteTask implements Runnable {
	private static final Logger logger = Logger.getLogger(PayPerMinuteTask.class);

	private final RoomMessageQueue messageQueue;
	protected final BillingAccount account;
	private volatile int state = 0;

	public PayPerMinuteTask(RoomMessageQueue messageQueue, BillingAccount account) {
		this.messageQueue = messageQueue;
		this.account = account;
	}

	public final BillingAccount getAccount() {
		return account;
	}

	public final RoomMessageQueue getMessageQueue() {
		return messageQueue;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	/** What books the record's minutes: this task, through its engine. */
	public final PayPerMinuteTask getPayProcessor() {
		return this;
	}

	/** Books the record's minute; 0 when paid. A refusal ends the billing and tells those it concerns. */
	public final int process(PayableAccount payable) {
		int result = payable.pay(messageQueue);
		if (result != 0) {
			state = 2;
			payable.end(messageQueue, result);
		}
		return result;
	}

	/** Moves the record to the minute it bills next. */
	public void advanceDueTime() {
		account.setTime(account.getTime() + 60000L);
	}

	/** Bills the next minute. */
	public void settle() {
		advanceDueTime();
		if (getPayProcessor().process((PayableAccount) account) == 0) {
			setState(0);
		}
	}

	/** Ends the billing now, booking what is due to this moment. */
	public void charge() {
		setState(2);
		account.setTime(System.currentTimeMillis());
		getPayProcessor().process((PayableAccount) account);
	}

	public final void run() {
		if (state != 0) {
			return;
		}
		try {
			settle();
		} catch (Exception e) {
			state = 2;
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "pay per minute billing error: " + e, 2));
		}
	}
}
