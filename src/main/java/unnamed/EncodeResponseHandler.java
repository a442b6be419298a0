/*
 * Sends the requesting user a copy of the request passed through ServerConfigXml.writeNode with
 * the group's configuration; without a session nothing is sent.
 */
package unnamed;

public final class EncodeResponseHandler extends BaseRequestHandler {

	public EncodeResponseHandler() {
	}
	
	@Override
	public final void handle(Connection connection,Object message){
		XmlElement request=(XmlElement)message;
		ChatUser user=null;		
		if((user=getSessionForRequest(connection,message))==null) return;
		ChatGroup group=user.getGroup();
		XmlElement reply=request.clone();
		user.send(ServerConfigXml.writeNode(reply,group.getConfig()));		
	}

}
