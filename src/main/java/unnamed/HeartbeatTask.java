/*
 * Per-minute billing step. Each successful settlement moves the account's due time 60 seconds
 * later and schedules the task again; a failed settlement or a direct charge sets state 2.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class HeartbeatTask extends PayPerMinuteTask
{
    public HeartbeatTask(final RoomMessageQueue messageQueue, final BillingAccount billingAccount) {
        super(messageQueue, billingAccount);
    }

    @Override
    public final void advanceDueTime() {
        this.getAccount().setTime(this.getAccount().getTime() + 60000L);
    }

    @Override
    public final void settle() {
        this.advanceDueTime();
        final int process;
        // A processor result of 0 is success; any other value stops the repeating schedule.
        if ((process = this.getPayProcessor().process((PayableAccount)this.getAccount())) == 0) {
            this.setState(0);
            TaskScheduler.getInstance().schedule(this, 60000L, TimeUnit.MILLISECONDS);
        }
        else {
            this.setState(2);
        }
    }

    @Override
    public final void charge() {
        this.setState(2);
        // charge restarts the due time from now and ignores the processor result.
        this.getAccount().setTime(System.currentTimeMillis());
        this.getPayProcessor().process((PayableAccount)this.account);
    }
}
