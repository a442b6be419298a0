// Stand-in for an SMTP server (for tries and tests): a small receiving SMTP server on loopback that
// checks the login (AUTH PLAIN or LOGIN), refuses unknown recipients and stores each mail it
// receives, in memory and, when given a folder, as an .eml file there. It delivers nothing on.
// Run: java -cp target/classes standin.SmtpStandIn PORT USER PASSWORD FOLDER ADDRESS...
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public final class SmtpStandIn implements Runnable {
	/** A mail as received: the envelope sender and recipients and the message text. */
	public static final class Mail {
		public final String from;
		public final List<String> to;
		public final String data;

		Mail(String from, List<String> to, String data) {
			this.from = from;
			this.to = to;
			this.data = data;
		}
	}

	private final ServerSocket server;
	private final String user;
	private final String password;
	private final List<String> mailboxes;
	private final File folder;
	private final List<Mail> mails = new ArrayList<Mail>();

	/** Listens on 127.0.0.1 (port 0: a free one) for mails to the mailboxes, sent with this login. */
	public SmtpStandIn(int port, String user, String password, File folder, String... mailboxes) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.user = user;
		this.password = password;
		this.folder = folder;
		this.mailboxes = new ArrayList<String>();
		for (String mailbox : mailboxes) {
			this.mailboxes.add(mailbox.toLowerCase());
		}
		Thread thread = new Thread(this, "SmtpStandIn");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The mails received so far. */
	public synchronized List<Mail> getMails() {
		return new ArrayList<Mail>(mails);
	}

	/** Waits up to the time for the count of mails; answers the mails received. */
	public synchronized List<Mail> await(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (mails.size() < count && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return getMails();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				session(socket);
			} catch (IOException e) {
				// connection dropped or server closed
			}
		}
	}

	private void session(Socket socket) throws IOException {
		socket.setSoTimeout(30000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		OutputStream out = socket.getOutputStream();
		reply(out, "220 localhost SMTP stand-in");
		boolean authenticated = false;
		String from = null;
		List<String> to = new ArrayList<String>();
		String line;
		while ((line = in.readLine()) != null) {
			String command = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
			if (command.equals("EHLO")) {
				reply(out, "250-localhost\r\n250 AUTH PLAIN LOGIN");
			} else if (command.equals("HELO")) {
				reply(out, "250 localhost");
			} else if (line.toUpperCase().startsWith("AUTH PLAIN")) {
				String given = line.length() > 11 ? line.substring(11).trim() : ask(in, out, "334 ");
				String[] parts = decode(given).split("\u0000", -1);
				authenticated = parts.length == 3 && parts[1].equals(user) && parts[2].equals(password);
				reply(out, authenticated ? "235 2.7.0 Authentication successful" : "535 5.7.8 Authentication failed");
			} else if (line.toUpperCase().startsWith("AUTH LOGIN")) {
				String name = decode(ask(in, out, "334 VXNlcm5hbWU6"));
				String pass = decode(ask(in, out, "334 UGFzc3dvcmQ6"));
				authenticated = name.equals(user) && pass.equals(password);
				reply(out, authenticated ? "235 2.7.0 Authentication successful" : "535 5.7.8 Authentication failed");
			} else if (command.equals("MAIL")) {
				if (!authenticated) {
					reply(out, "530 5.7.0 Authentication required");
				} else {
					from = address(line);
					to.clear();
					reply(out, "250 OK");
				}
			} else if (command.equals("RCPT")) {
				String rcpt = address(line);
				if (from == null) {
					reply(out, "503 5.5.1 MAIL first");
				} else if (!mailboxes.contains(rcpt.toLowerCase())) {
					reply(out, "550 5.1.1 No such mailbox: " + rcpt);
				} else {
					to.add(rcpt);
					reply(out, "250 OK");
				}
			} else if (command.equals("DATA")) {
				if (to.isEmpty()) {
					reply(out, "554 5.5.1 No valid recipients");
					continue;
				}
				reply(out, "354 End data with <CR><LF>.<CR><LF>");
				StringBuilder data = new StringBuilder();
				while ((line = in.readLine()) != null && !line.equals(".")) {
					data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
				}
				store(new Mail(from, new ArrayList<String>(to), data.toString()));
				from = null;
				to.clear();
				reply(out, "250 OK stored");
			} else if (command.equals("RSET")) {
				from = null;
				to.clear();
				reply(out, "250 OK");
			} else if (command.equals("NOOP")) {
				reply(out, "250 OK");
			} else if (command.equals("QUIT")) {
				reply(out, "221 Bye");
				return;
			} else {
				reply(out, "502 5.5.2 Command not implemented");
			}
		}
	}

	private synchronized void store(Mail mail) throws IOException {
		mails.add(mail);
		if (folder != null) {
			folder.mkdirs();
			Files.write(new File(folder, mails.size() + ".eml").toPath(), mail.data.getBytes(StandardCharsets.ISO_8859_1));
		}
		notifyAll();
	}

	private static String ask(BufferedReader in, OutputStream out, String prompt) throws IOException {
		reply(out, prompt);
		String answer = in.readLine();
		return answer == null ? "" : answer.trim();
	}

	private static String decode(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** The address in "MAIL FROM:<a>" or "RCPT TO:<a>". */
	private static String address(String line) {
		int start = line.indexOf('<');
		int end = line.indexOf('>', start + 1);
		return start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim();
	}

	private static void reply(OutputStream out, String text) throws IOException {
		out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		SmtpStandIn receiver = new SmtpStandIn(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]),
				Arrays.copyOfRange(args, 4, args.length));
		System.out.println("SMTP stand-in on 127.0.0.1:" + receiver.getPort() + ", storing mails in " + args[3]);
		Thread.currentThread().join();
	}
}
