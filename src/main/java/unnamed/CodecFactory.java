/*
 * Supplies Apache MINA with one PacketEncoder and one MessageDecoder, created with the factory and
 * returned for every session, so all sessions using this factory share both instances.
 */
package unnamed;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public final class CodecFactory implements ProtocolCodecFactory
{
    private final PacketEncoder encoder;
    private final MessageDecoder decoder;

    public CodecFactory() {
        this.encoder = new PacketEncoder();
        this.decoder = new MessageDecoder();
    }

    public final ProtocolEncoder getEncoder(final IoSession ioSession) {
        return this.encoder;
    }

    public final ProtocolDecoder getDecoder(final IoSession ioSession) {
        return this.decoder;
    }
}
