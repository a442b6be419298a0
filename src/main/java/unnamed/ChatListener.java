/*
 * Chat listener interface that adds no methods to BaseListener.
 */
package unnamed;

public interface ChatListener extends BaseListener {}
