package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/** A client of the XML socket: sends XML ended by a NUL byte, reads the server's messages. */
final class XmlClient implements AutoCloseable {
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;

    XmlClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(5000);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    void send(String xml) throws IOException {
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.write(0);
        out.flush();
    }

    /** The next message, or null when the server closed the connection. */
    XmlElement read() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) > 0) {
            buffer.write(b);
        }
        if (b < 0 && buffer.size() == 0) {
            return null;
        }
        return new XmlMessageParser().parse(buffer.toByteArray());
    }

    /** The next message of that name, skipping others; null when the connection closed first. */
    XmlElement waitFor(String name) throws IOException {
        XmlElement message;
        while ((message = read()) != null) {
            if (message.getName().equals(name)) {
                return message;
            }
        }
        return null;
    }

    /** Whether no message of that name arrives within the time. */
    boolean nothing(String name, int millis) throws IOException {
        socket.setSoTimeout(millis);
        try {
            return waitFor(name) == null;
        } catch (SocketTimeoutException e) {
            return true;
        } finally {
            socket.setSoTimeout(5000);
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
