package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe collection of users by name.
 *
 */
public final class UserRegistry
{
	/** Collection's internal contents. */
	private ConcurrentHashMap entries = new ConcurrentHashMap();

	/**
	 * Adds username and user object into collection.
	 *
	 * @param username	The registered user name.
	 * @param user		The registered user object.
	 */
	public final void register(final String username, final ChatUser user)
	{
		// ConcurrentHashMap rejects null keys and values, so a null name or user throws.
		// Registering a name again replaces the earlier user.
		entries.put(username, user);
	}

	/**
	 * Removes username and user object from collection.
	 *
	 * @param username	The registered user name.
	 * @return	Removed user object.
	 */
	public final ChatUser unregister(final String username)
	{
		// Returns null when the name was not registered.
		return (ChatUser) entries.remove(username);
	}

	/**
	 * Determines if the specified username is in collection.
	 *
	 * @param username	The username being queried.
	 * @return true if contains, false if not.
	 */
	public final boolean contains(final String username)
	{
		return entries.containsKey(username);
	}

	/**
	 * Retrieves user object of the specified username in collection.
	 *
	 * @param username	The username being queried.
	 * @return	The user object or null if not found.
	 */
	public final ChatUser find(final String username)
	{
		return (ChatUser) entries.get(username);
	}

	/**
	 * Retrieve all users from collection.
	 *
	 * @return	All registered users in an array.
	 */
	public final ChatUser[] getAll()
	{
		// The array is a snapshot; later registry changes do not appear in it.
		return (ChatUser[]) entries.values().toArray(new ChatUser[0]);
	}

	/**
	 * Fetches number of registered users in collection.
	 *
	 * @return Number of users in collection.
	 */
	public final int size()
	{
		return entries.size();
	}

	/**
	 * Clears all users from collection.
	 */
	public final void clear()
	{
		entries.clear();
	}
}
