package unnamed;

/**
 * The per-minute billing of one paid broadcast; a broadcaster's ConnectionHolder keeps them. Its
 * work comes with the pay-per-minute job.
 */
public class PayPerMinuteTask {
}
