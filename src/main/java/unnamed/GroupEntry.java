package unnamed;

/**
 * Mutable holder for an id, a group id and a name; the setters accept any value.
 */
public final class GroupEntry
{
	/**
	 * ID
	 */
	private long id;

	/**
	 * Group ID
	 */
	private long groupId;

	/**
	 * Name
	 */
	private String name;

	/**
	 * Constructor (zero-argument)
	 */
	public GroupEntry()
	{
		super();
		
		// Both ids start at 0 and name at null until set.
		id = 0;
		groupId = 0;
	}

	/**
	 * getter of id
	 * 
	 * @return
	 */
	public final long getId() 
	{
		return id;
	}

	/**
	 * setter of id
	 * 
	 * @param id
	 */
	public final void setId(final long id) 
	{
		this.id = id;
	}
	
	/**
	 * getter of groupId
	 * 
	 * @return
	 */
	public final long getGroupId() 
	{
		return groupId;
	}

	/**
	 * setter of groupId
	 * 
	 * @param groupId
	 */
	public final void setGroupId(final long groupId) 
	{
		this.groupId = groupId;
	}

	/**
	 * getter of name
	 * 
	 * @return
	 */
	public final String getName() 
	{
		return name;
	}

	/**
	 * setter of name
	 * 
	 * @param name
	 */
	public final void setName(final String name) 
	{
		this.name = name;
	}
}
