package unnamed;

/**
 * Replies with the room's channel settings in a copy of the request. Unlike the other handlers, it
 * does not check whether the user is active.
 */
public final class EncodeResponseHandler extends BaseRequestHandler {

	public EncodeResponseHandler() {
	}
	
	@Override
	public final void handle(Connection connection,Object requestData){
		XmlElement request=(XmlElement)requestData;
		ChatUser r=null;		
		if((r=(ChatUser)getSessionForRequest(connection,requestData))==null) return;
		ChatGroup room=r.getGroup();
		XmlElement rs=request.clone();
		r.send(ServerConfigXml.writeNode(rs,room.getConfig()));		
	}

}
