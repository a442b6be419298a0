package unnamed;

/**
 * Strategy for evaluating a Condition; implementations decide when it holds.
 */
public interface ConditionChecker
{
	/**
	 * Test a Condition to see if it is true or false.
	 */
	public boolean test(Condition condition);
}
