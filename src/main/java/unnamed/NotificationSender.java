/*
 * Sends an activation notice to each roster contact by mail, by instant message or both, as the
 * settings enable. Mails for all contacts go into one batch, which is submitted to the server's
 * mail queue after the loop. Instant messages go through the XmppConnector, whose connection is
 * open while XmppConnector.connect runs this method.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

import com.topcmm.jchat.ChatServer;

public class NotificationSender extends ActivationSender {
	private static final Logger logger=Logger.getLogger(NotificationSender.class);
	
	private MailBatch mailSender=MailBatchFactory.createBatch();
	
	public NotificationSender(ImChatSettings context, ChatConnector handler, InvitationCallback callback){
		super(context, handler, callback);		
	}
		
	public final void sendNotifications(List rosterContacts){
		//send out mails
		if(this.context.isEmailEnabled()){	
			for(Iterator it=rosterContacts.iterator();it.hasNext();){
				RosterContact contact=(RosterContact)it.next();
				try {	
					String userId=contact.getUser();
					String username=contact.getName();
					// The name falls back to the user id when it is empty and is cut at the first
					// "@" before URL-encoding. For example, name "" with id "a b@x" gives "a b",
					// which encodes to "a+b".
					if(username.length()==0) username=userId;
					int index;
					if((index=username.indexOf("@"))!=-1) username=username.substring(0,index);
					String defaultEncoding="UTF-8";
					username=URLEncoder.encode(username,defaultEncoding);
					String mailTemplate=this.context.getContent();
					// URL-encoding turns $ and \ into %24 and %5C, so the replacement string
					// contains neither of the characters that replaceAll treats specially.
					mailTemplate=mailTemplate.replaceAll("%USERNAME%",username);
					StringBuffer buffer=new StringBuffer();				
					buffer.append(this.context.getMessage());
					buffer.append(" ");
					buffer.append(mailTemplate);
					String mailSubject=this.context.getSubject();
					String mailText=buffer.toString();
					String fromEmail=this.handler.getSenderAddress();
					this.handler.getSessionHolder().refresh();
					MailMessage mail=new MailMessage(userId,mailSubject,mailText,fromEmail,
							                         defaultEncoding,"text/html;charset=UTF-8",new Date(System.currentTimeMillis()),null);
						
					mailSender.send(mail);
				} catch (Exception e) {
					// A failure for one contact is logged, and the loop goes on with the next
					// contact.
					final String msg="Send mail error: "+e;
					LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),msg,2));
				}		
			}
			ChatServer.getMailQueue().submit(mailSender);
		}	
		
		if(this.context.isImEnabled()){
			int numMsgs=0;
			final int delayTime=1000;
			final int waitTime=200;
			// The IM branch requires the handler to be an XmppConnector; any other type throws
			// ClassCastException here.
			XmppConnector imHandler=(XmppConnector)this.handler;
			XMPPConnection connection=imHandler.getConnection();						
			final Roster roster=connection.getRoster();	
			
			for(Iterator it=rosterContacts.iterator();it.hasNext();){
				RosterContact contact=(RosterContact)it.next();
				Presence presence=null;
				try {
					presence=roster.getPresence(contact.getUser());					
					// Only contacts whose presence is available get a message and are counted.
					if(presence.isAvailable()){				
						numMsgs++;
						String username=contact.getName();
						if(username.length()==0) username=contact.getUser();
						int index;
						if((index=username.indexOf("@"))!=-1) username=username.substring(0,index);
						String defaultEncoding="UTF-8";
						username=URLEncoder.encode(username,defaultEncoding);
						String instantTemplate=this.context.getContent();																										
						instantTemplate=instantTemplate.replaceAll("%USERNAME%",username);	
						imHandler.sendMessage(contact.getUser(),this.context.getMessage()+"\r\n"+instantTemplate);
					}
					// Every contact whose presence lookup did not throw is followed by a 200 ms
					// pause, whether or not it was available.
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e1) {					
					}
				} catch (Exception e) {
					final String msg="Send instant msg error: "+e;
					LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),msg,2));					
				}		
			}
			// Waits one second per message sent, so 3 messages give 3000 ms. connect disconnects
			// only after this method returns, so this wait delays the disconnect. Interrupts are
			// ignored.
			if(numMsgs>0){
				try {
					Thread.sleep(delayTime*numMsgs);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
