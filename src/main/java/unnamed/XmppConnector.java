/*
 * Runs one XMPP session to send notifications. connect reads host, port and domain from the server
 * config, logs in, copies the roster into RosterContact objects and hands that list to each
 * registered NotificationSender. The senders send through getConnection and sendMessage while the
 * session is open. The connection is closed in every case; on success each sender gets
 * sendDeactivate, and on any exception each gets sendActivate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import com.topcmm.jchat.ChatServer;

public class XmppConnector extends ChatConnector {
	private List notificationSenders=new ArrayList();
	private static final Logger logger=Logger.getLogger(XmppConnector.class);
	
	private XMPPConnection connection;
	private ArrayList rosterContacts=new ArrayList();
		
	public XmppConnector(String user, String pass, String resource, ChatGroup group) {
		super(user,pass,resource,group);
	}
		
	@Override
	public final void addNotificationSender(ActivationSender sender){
		// Only NotificationSender objects can be registered; any other ActivationSender throws
		// ClassCastException here.
		notificationSenders.add((NotificationSender)sender);
	}
		
	private List loadRoster(){
	  Roster roster=null;
	  // The list is cleared and refilled on each load, so getRosterSize reports the last roster
	  // loaded, and 0 before the first load.
	  rosterContacts.clear();
	  Collection entries=(roster=connection.getRoster()).getEntries();
	  
	  for(Iterator it=entries.iterator();it.hasNext();){
	  	RosterEntry entry=(RosterEntry)it.next();
	  	RosterContact rosterContact=new RosterContact();
	  	// A null name becomes "", which makes NotificationSender fall back to the user id.
	  	rosterContact.setName(entry.getName()==null?"":entry.getName());
	  	rosterContact.setUser(entry.getUser());
	  	rosterContacts.add(rosterContact);
	  }
	  return(rosterContacts);
	}
	
	@Override
	public final int getRosterSize(){
	  return(rosterContacts.size());
	}
	
	@Override
	public final Thread connect(){		
		try {		
			ConnectionConfiguration connectionConfiguration=new ConnectionConfiguration(ChatServer.getConfig().getXmppHost(),ChatServer.getConfig().getXmppPort(),ChatServer.getConfig().getXmppDomain());
			// The roster is asked for after the presence goes out, so the contacts' presences are in when it is loaded.
			connectionConfiguration.setRosterLoadedAtLogin(false);
			connection=new XMPPConnection(connectionConfiguration);
			connection.connect();
			connection.login(userName,password);
			List list=loadRoster();

			for(Iterator it=notificationSenders.iterator();it.hasNext();){
				NotificationSender sender=(NotificationSender)it.next();
				sender.sendNotifications(list);
				sender.sendDeactivate();			
			}
		} catch (Exception e) {
			// Any exception, including one thrown by a sender, gives every registered sender
			// sendActivate, even a sender that already got sendDeactivate in this run.
			for(Iterator it=notificationSenders.iterator();it.hasNext();){
				NotificationSender sender=(NotificationSender)it.next();
				sender.sendActivate();			
			}
		}finally{
		   disconnect();
		}
		// Always returns null; no thread is started.
		return(null);
	}
	
	@Override
	public final void disconnect(){
		try{
			// Failures are ignored, including the NullPointerException thrown when no connection
			// was ever created.
			connection.disconnect();
		}catch(Exception e){			
		}	
	}
		
	public final XMPPConnection getConnection(){
		return(connection);
	}

	@Override
	public final void sendMessage(String userJid, String messageText) {		
		ChatManager chatManager=connection.getChatManager();
		// A new chat is created for each message. A send failure is thrown on to the caller.
		Chat chat=chatManager.createChat(userJid,new NoopMessageListener(this));
		Message message=new Message(userJid,Message.Type.chat);
		message.setBody(messageText);
		try {
			chat.sendMessage(message);		
		} catch (XMPPException e) {			
			// The exception is wrapped unchecked, and NotificationSender's per-contact catch logs
			// it.
			throw new RuntimeException(e);
		}
	}
}
