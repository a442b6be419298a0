package unnamed;

/**
 * Runs the action in a worker.
 * 
 */
public abstract class AbstractWorkerProcessor extends AbstractAction
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void execute(final ActionLock mutex, final int actionKey, final User user, final ActionCallback callback)
	{
		ActionWorker worker =
			new ActionWorker(
				mutex,
				actionKey,
				user,
				callback
			);

			// Each call builds a new worker; both execute arguments are null.
			worker.execute(null, null);
	}
}
