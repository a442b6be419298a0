/*
 * Returns one page of a room's mute list to a requester who has an active user session or
 * moderates or owns the room; anyone else gets no reply. The list can be sorted, and the reply is
 * an RMBL element with paging totals and one b child per entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Room ban list xml request handler.
 *
 * <p>Handles the incoming request for getting the room ban list.</p>
 */
public final class RoomBanListHandler extends BaseRequestHandler {
	private static final RoomBanListHandler instance = new RoomBanListHandler();
	
	/**
	 * Gets the current instance.
	 * @return The current instance
	 */
	public static RoomBanListHandler getInstance(){
		return instance;
	}
	
	/**
	 * Cannot be instantiated.
	 */
	private RoomBanListHandler() {
	}
	
	@Override
	public final void handle(Connection connection, Object message){
		final XmlElement xmlElement=(XmlElement)message;

		final PlayerWrapper playerWrapper=resolveRequest(connection, message);
		if(playerWrapper==null) return;
		if(!playerWrapper.isActive()){
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		final ChatGroup chatGroup=playerWrapper.getGroup();
		final Room room=playerWrapper.getRoom();
		
		// The empty branch is intentional: the condition lets only permitted requesters fall
		// through.
		if(playerWrapper.getUserSession().isActive() ||
				room.isModerator(playerWrapper.getUserSession()) ||
				room.isOwner(playerWrapper.getUserSession())){
			
		}else{
			return;
		}
		
		boolean sort=false,ascending=false;
		// Defaults are 15 rows on page 0, and rpp and pn override them. A non-numeric value throws
		// out of handle.
		int rowsPerPage=15,pageNumber=0;
		
		if(xmlElement.getAttribute("sort")!=null)
			sort=xmlElement.getAttribute("sort").getValue().equals("1");
		
		if(xmlElement.getAttribute("asd")!=null)
			ascending=xmlElement.getAttribute("asd").getValue().equals("1");
		
		if(xmlElement.getAttribute("rpp")!=null)
			rowsPerPage=Integer.parseInt(xmlElement.getAttribute("rpp").getValue());
		
		if(xmlElement.getAttribute("pn")!=null)
			pageNumber=Integer.parseInt(xmlElement.getAttribute("pn").getValue());
		
		final MuteReason[] arrayRow=room.getMuteList().toArray();//all

		final Paginator paging = new Paginator(this,
			arrayRow.length,
			rowsPerPage,
			pageNumber);
		
		MuteReason[] arrays=arrayRow;
		// Sorting copies all rows, orders them by their natural order and reverses them unless
		// asd=1. Unsorted, the room's own order is kept.
		if(sort && paging.getTotalRows()>0){
			final ArrayList mr=new ArrayList();
			for(int a=0;a<paging.getTotalRows();a++)
				mr.add(arrayRow[a]);
			
			Collections.sort(mr);
			if(!ascending)
				Collections.reverse(mr);
			
			arrays=(MuteReason[])mr.toArray(new MuteReason[0]);
		}
		
		final XmlElement rl=new XmlElement("RMBL");
		rl.setAttribute("rid", room.getId());
		rl.setAttribute("rpp", String.valueOf(paging.getRowsPerPage()));
		rl.setAttribute("pn", String.valueOf(paging.getPageNumber()));
		rl.setAttribute("tpn", String.valueOf(paging.getTotalPages()));
		rl.setAttribute("trn", String.valueOf(paging.getTotalRows()));
		
		// Paginator supplies the start and end indexes into the full array, so only that page
		// becomes XML.
		for(int a=paging.getStartIndex();a<paging.getEndIndex();a++){
			rl.addChild(arrays[a].toXml("b"));
		}
		
		playerWrapper.send(rl);

		//write log
		chatGroup.logMessage(playerWrapper.getUserSession().getName()+"["+"ip: "+playerWrapper.getClientIp()+"]"+" request room ban list");
	}
	
}
