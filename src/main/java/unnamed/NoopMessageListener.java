/*
 * Smack chat listener that ignores every incoming message; its constructor ignores the connector
 * it is given.
 */
package unnamed;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

final class NoopMessageListener
  implements MessageListener
{
  NoopMessageListener(XmppConnector connector) {}
  
  public final void processMessage(Chat chat, Message message) {}
}
