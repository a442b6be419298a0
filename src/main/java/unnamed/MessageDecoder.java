package unnamed;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MessageDecoder implements ProtocolDecoder {
	private static final String contextKey =
		MessageDecoder.class.getName() + ".context";

	public void decode(IoSession sess, IoBuffer in, ProtocolDecoderOutput out) {
		DecoderContext context;
		if (null == (context = (DecoderContext) sess.getAttribute(contextKey))) {
			context = new DecoderContext(this);
			sess.setAttribute(contextKey, context);
		}
		int trailing = context.getTrailingCount();
		int leading = in.position();
		int limit = in.limit();
		while (in.hasRemaining()) {
			byte b = in.get();
			boolean shouldDecode = false;

			switch(b) {
				case '\u0000':
					shouldDecode = true;
					break;
				default:
					trailing = 0;
			}
			
			if (shouldDecode) {
				int trailer = in.position();
				in.limit(trailer - 1);
				in.position(leading);
				context.accumulate(in);
				in.limit(limit);
				in.position(trailer);
				IoBuffer buffer = context.getBuffer();
				buffer.flip();
				buffer.limit(buffer.limit() - trailing);
				try {
					XmlElement root = null;
					int size = 0;
					if ( ( size = buffer.limit() ) > 1) {
						byte data[] = new byte[size];
						buffer.get(data);
						root = Codec.getInstance().getParser().parse(data);
					}
					if (root != null) {
						out.write(root);
					}
				} finally {
					buffer.clear();
				}
				leading = trailer;
				trailing = 0;
			}
		}
		in.position(leading);
		context.accumulate(in);
		context.setTrailingCount(trailing);
	}
	
	public void finishDecode(IoSession sess, ProtocolDecoderOutput out) {
		/*
		 * Unnecessary
		 */
	}
	
	public void dispose(IoSession sess) {
		DecoderContext context;
		if (null != (context = (DecoderContext) sess.getAttribute(contextKey))) {
			sess.removeAttribute(contextKey);
		}
	}
}
