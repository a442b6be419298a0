package unnamed;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Handles online status HTTP requests.
 *
 * <p>Answers with an {@code online} XML element holding the connection,
 * login and room counts of the chat group.</p>
 */
public final class OnlineStatusHandler extends AbstractRoomHttpHandler {
	/**
	 * Writes the counts for this chat group only, with the content type derived from the name
	 * "online.xml".
	 */
	@Override
	protected final void writeResponse(
			HttpChannel connection,
			HttpResponse response,
			ChatGroup chatGroup){
		
		XmlElement onlineXml=new XmlElement("online");
		onlineXml.setAttribute("cn", String.valueOf(chatGroup.getUserRegistry().size()));
		onlineXml.setAttribute("ln", String.valueOf(chatGroup.getLoginCount()));
		onlineXml.setAttribute("rn", String.valueOf(chatGroup.getRoomCount()));
		ResourceWriter.setContentType(response, "online.xml");

		
		// getBytes encodes the body with the platform default charset.
		ChannelBuffer cb=ChannelBuffers.wrappedBuffer(onlineXml.toString().getBytes());
		if(cb!=null){
			response.setContent(cb);
			
			connection.write(response,true);
		}
		
	}
}
