package unnamed;

/** A command run asynchronously, known by its name (MessengerProtocol is "messenger"). */
public abstract class AsyncCommand {
	protected abstract String getName();
}
