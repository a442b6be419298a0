/*
 * Final chat handler adding nothing beyond what BaseChatHandler already provides.
 */
package unnamed;

public final class ChatHandler extends BaseChatHandler {}
