package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A client of the HTTP port over one kept-alive connection: a request, then its answer. It may
 * call from another local address than 127.0.0.1 (any 127.x.y.z reaches the server).
 */
final class WebClient implements AutoCloseable {
    private final Socket socket;
    private final InputStream in;
    int status;
    String body;
    /** The Location header of the answer, or null. */
    String location;

    WebClient(int port) throws IOException {
        this(port, "127.0.0.1");
    }

    WebClient(int port, String localAddress) throws IOException {
        socket = new Socket(InetAddress.getByName("127.0.0.1"), port, InetAddress.getByName(localAddress), 0);
        socket.setSoTimeout(5000);
        in = socket.getInputStream();
    }

    /** Sends the request and reads the answer: the status, the body (UTF-8) and the Location are kept. */
    WebClient request(String method, String path, String contentType, byte[] content) throws IOException {
        String head = method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: " + contentType
                + "\r\nContent-Length: " + content.length + "\r\n\r\n";
        socket.getOutputStream().write(head.getBytes(StandardCharsets.US_ASCII));
        socket.getOutputStream().write(content);
        String line;
        int length = 0;
        location = null;
        status = Integer.parseInt(readLine().split(" ")[1]);
        while ((line = readLine()).length() > 0) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            } else if (line.toLowerCase().startsWith("location:")) {
                location = line.substring(9).trim();
            }
        }
        byte[] data = new byte[length];
        for (int read = 0; read < length;) {
            read += in.read(data, read, length - read);
        }
        body = new String(data, StandardCharsets.UTF_8);
        return this;
    }

    WebClient get(String path) throws IOException {
        return request("GET", path, "text/plain", new byte[0]);
    }

    WebClient post(String path, String xml) throws IOException {
        return request("POST", path, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            line.write(b);
        }
        return line.toString("US-ASCII").trim();
    }

    public void close() throws IOException {
        socket.close();
    }
}
