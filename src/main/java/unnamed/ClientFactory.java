package unnamed;

import com.topcmm.jchat.ChatServer;

public final class ClientFactory {

	/**
	 * The flag is read on every call, and each call returns a new client.
	 */
	public static Client createClient() {
		Client client = null;
		if (ChatServer.smtpMailer.isEnabled()) {
			client = new AlternateClient();
		} 
		else {
			client = new DefaultClient();
		}

		return client;
	}
}
