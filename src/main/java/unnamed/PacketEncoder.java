package unnamed;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Encodes one outgoing message of the XML socket: the message's text (XmlElement.toString()) in
 * UTF-8, ended by a NUL byte.
 */
public final class PacketEncoder implements ProtocolEncoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
		byte[] data = message.toString().getBytes(UTF8);
		IoBuffer buffer = IoBuffer.allocate(data.length + 1);
		buffer.put(data);
		buffer.put((byte) 0);
		buffer.flip();
		out.write(buffer);
	}

	public void dispose(IoSession session) {
	}
}
