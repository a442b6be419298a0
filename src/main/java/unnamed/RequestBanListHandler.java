/*
 * Sends a user with user-management permission one page of the group's block list as an "RBanL"
 * element. Optional parameters choose sorting and paging. A Paginator works out the page bounds
 * from the list length, and each entry on the page is added as a "b" child.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;

public class RequestBanListHandler extends BaseRequestHandler {
	private static final Logger logger=Logger.getLogger(RequestBanListHandler.class);	
	
	@Override
	public final void handle(Connection connection, Object request) {
		ChatUser user=null;		
		XmlElement requestMessage=(XmlElement)request;
		if((user=getSessionForRequest(connection,request))==null) return;
		if(!user.isActive()){
			ReplyUtil.sendReply(connection,null);
			return;
		}
		if(!user.getGroup().getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableUserManagement()){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"RequestBanList, no permission - "+user.getUserSession().getName(),0));				
			return;
		}
		
		ChatGroup group=user.getGroup();		
		boolean sortFlag=false;
		boolean direction=false;
		int rowsPerPage=15;
		int pageNumber=0;		
		// A flag is true only for the exact value "1". A non-numeric "rpp" or "pn" makes parseInt
		// throw, and nothing in this method catches it.
		if(requestMessage.getParameter("sort")!=null) sortFlag=requestMessage.getParameter("sort").getValue().equals("1");
		if(requestMessage.getParameter("asd")!=null) direction=requestMessage.getParameter("asd").getValue().equals("1");  			
		if(requestMessage.getParameter("rpp")!=null) rowsPerPage=Integer.parseInt(requestMessage.getParameter("rpp").getValue()); 			
		if(requestMessage.getParameter("pn")!=null) pageNumber=Integer.parseInt(requestMessage.getParameter("pn").getValue());			
		
		MuteReason[] array=group.getBlockList().toArray();
		Paginator paging=new Paginator(this,array.length,rowsPerPage,pageNumber);
		// Entries are sorted by MuteReason's natural order and then reversed unless "asd" is "1",
		// so without "asd" the list comes out in descending order.
		if(sortFlag && paging.getTotalRows()>0){
			ArrayList temp=new ArrayList();
			for(int i=0;i<paging.getTotalRows();i++) temp.add(array[i]);
			Collections.sort(temp);	
			if(direction==false) Collections.reverse(temp);
			array=(MuteReason[])temp.toArray(new MuteReason[0]);		 		
		}
		XmlElement replyMessage=new XmlElement("RBanL");
		// These paging values come from the Paginator, not directly from the request.
		replyMessage.setAttribute("rpp",""+paging.getRowsPerPage());
		replyMessage.setAttribute("pn",""+paging.getPageNumber());
		replyMessage.setAttribute("tpn",""+paging.getTotalPages());
		replyMessage.setAttribute("trn",""+paging.getTotalRows());			
		for(int i=paging.getStartIndex();i<paging.getEndIndex();i++) replyMessage.addChild(array[i].toXml("b"));		
		user.send(replyMessage);
		group.logMessage(user.getUserSession().getName()+"[ip: "+user.getClientIp()+"] request ban list");				
	}
}
