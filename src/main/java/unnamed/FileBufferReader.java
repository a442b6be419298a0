/*
 * Contract for reading a file's whole contents into a Netty channel buffer.
 */
package unnamed;

import java.io.File;

import org.jboss.netty.buffer.ChannelBuffer;

public interface FileBufferReader {
	ChannelBuffer read(File file);
}
