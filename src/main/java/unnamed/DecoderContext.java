package unnamed;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * MessageDecoder's state for one session: the bytes of the message not yet ended by a NUL byte,
 * and the count of trailing bytes to drop from it.
 */
public final class DecoderContext {
	private final IoBuffer buffer = IoBuffer.allocate(256).setAutoExpand(true);
	private int trailingCount;

	/**
	 * @param decoder the decoder this context belongs to
	 */
	public DecoderContext(MessageDecoder decoder) {
	}

	/** Appends the remaining bytes of the input to the buffer. */
	public final void accumulate(IoBuffer in) {
		buffer.put(in);
	}

	public final IoBuffer getBuffer() {
		return buffer;
	}

	public final int getTrailingCount() {
		return trailingCount;
	}

	public final void setTrailingCount(int trailingCount) {
		this.trailingCount = trailingCount;
	}
}
