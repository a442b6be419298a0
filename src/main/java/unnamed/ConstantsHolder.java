/*
 * Holds one shared Codec in a static field and cannot be instantiated.
 */
package unnamed;

final class ConstantsHolder
{
	
	static final Codec INSTANCE = new Codec();
	
	private ConstantsHolder()
	{
	}
	
}
