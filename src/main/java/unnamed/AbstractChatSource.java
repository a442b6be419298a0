/*
 * Abstract base that implements Handler and adds no members of its own.
 */
package unnamed;

public abstract class AbstractChatSource
    implements Handler
{
}
