package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The server started as the README starts it: a copy of the shipped home folder, with free ports
 * written into its etc/global.xml, and a java process running ChatServer in it.
 */
final class ServerProcess {
    final Path home;
    final int socketPort;
    final int httpPort;
    private Process process;

    ServerProcess() throws IOException {
        home = Files.createTempDirectory("chat-home");
        copy(Paths.get("home"), home);
        socketPort = freePort();
        httpPort = freePort();
        Path global = home.resolve("etc/global.xml");
        String text = new String(Files.readAllBytes(global), StandardCharsets.UTF_8);
        text = text.replaceAll("<xml-socket-port>\\d+</xml-socket-port>", "<xml-socket-port>" + socketPort + "</xml-socket-port>")
                .replaceAll("<http-port>\\d+</http-port>", "<http-port>" + httpPort + "</http-port>");
        Files.write(global, text.getBytes(StandardCharsets.UTF_8));
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** A file of the home folder, for a test to prepare or read. */
    Path file(String relative) {
        return home.resolve(relative);
    }

    ServerProcess start() throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("--add-exports");
        command.add("java.base/sun.net.util=ALL-UNNAMED");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("com.topcmm.jchat.ChatServer");
        ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile());
        builder.redirectErrorStream(true);
        builder.redirectOutput(home.resolve("server.out").toFile());
        process = builder.start();
        long deadline = System.currentTimeMillis() + 30000L;
        while (System.currentTimeMillis() < deadline) {
            // the XML socket opens first, the HTTP port after it
            try (Socket socket = new Socket("127.0.0.1", socketPort); Socket http = new Socket("127.0.0.1", httpPort)) {
                return this;
            } catch (IOException e) {
                if (!process.isAlive()) {
                    break;
                }
                Thread.sleep(200L);
            }
        }
        throw new IllegalStateException("server did not start:\n" + output());
    }

    String output() throws IOException {
        File out = home.resolve("server.out").toFile();
        return out.isFile() ? new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) : "";
    }

    void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /**
     * Stores a registered user in the group's integrated database; the server must have run once
     * (it creates the database) and be stopped.
     */
    void addUser(String group, String name, String password) throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        String url = "jdbc:hsqldb:file:" + home.resolve("data/" + group + "/chat") + ";shutdown=true";
        try (java.sql.Connection db = java.sql.DriverManager.getConnection(url, "sa", "");
                java.sql.PreparedStatement insert = db.prepareStatement("insert into chat_users (user_name, password) values (?, ?)")) {
            insert.setString(1, name);
            insert.setString(2, new PasswordHasher().hash(password));
            insert.executeUpdate();
        }
    }

    XmlClient connect() throws IOException {
        return new XmlClient(socketPort);
    }
}
