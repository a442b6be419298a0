package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

import standin.ProviderStandIn;

/**
 * A social login, in process (the HTTP listener is the HTTP dispatcher's): the client's browser
 * window starts it (social-connect-login.api), goes through the provider stand-in's authorization
 * page and comes back to social-connect-login-callback.api; the server gets the access token and
 * the user's info, and the session is logged in under the name the provider gave. A refused token
 * fails the login with code 3.
 */
public class SocialLoginTest {
    private static ProviderStandIn provider;
    private static ChatGroup group;

    @BeforeClass
    public static void start() throws Exception {
        provider = new ProviderStandIn(0).start();
        ChatServer.getConfig().setSocialProviderAddress(provider.getAddress());
        group = new ChatGroup(new GroupSettings(), "81", "social-login-test");
        group.setGuestLoginEnabled(true);
        group.getSocialConnect().setEnabled(true);
        for (String name : new String[] { "google", "twitter" }) {
            SocialConnectEntry entry = new SocialConnectEntry();
            entry.setName(name);
            entry.setEnabled(true);
            entry.setApiKey(name + "-key");
            entry.setApiSecret(name + "-secret");
            group.getSocialConnect().add(entry);
        }
    }

    @AfterClass
    public static void stop() {
        provider.stop();
        ChatServer.getConfig().setSocialProviderAddress("");
        group.getDataStore().close();
        delete(new File("data/social-login-test"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static RecordingConnection session(String usid) {
        RecordingConnection connection = new RecordingConnection();
        connection.setSessionId(usid);
        ClientSession session = new ClientSession(usid, "sid-" + usid, group);
        session.setConnection(connection);
        ChatServer.getSessionManager().register(usid, session);
        group.getUserRegistry().register(usid, session);
        return connection;
    }

    /** The browser at the provider's page, signing in as the user: where it is sent back to. */
    private static String signIn(String authorizationUrl, String user) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizationUrl + "&user=" + user).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    private static XmlElement waitFor(RecordingConnection connection, String name) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50L);
            try {
                for (XmlElement message : new java.util.ArrayList<XmlElement>(connection.written)) {
                    if (message.getName().equals(name)) {
                        return message;
                    }
                }
            } catch (java.util.ConcurrentModificationException e) {
                // written from the sign-in's thread meanwhile: look again
            }
        }
        throw new AssertionError("no " + name + " in " + connection.written);
    }

    @Test
    public void aGoogleSignInLogsTheSessionInUnderTheProvidersName() throws Exception {
        RecordingConnection client = session("g-usid");
        String authorize = RecordingHttpChannel.get("/social-connect-login.api?sctp=google&usid=g-usid&lgtp=0").location();
        assertTrue(authorize, authorize.startsWith(provider.getAddress() + "/o/oauth2/auth?"));
        String back = signIn(authorize, "Greta");
        assertTrue(back, back.contains("/social-connect-login-callback.api?code="));
        RecordingHttpChannel window = RecordingHttpChannel.get(back);

        assertEquals("0", waitFor(client, "Login").getAttribute("result").getValue());
        ChatUser session = ChatServer.getSessionManager().findVisibleSession("g-usid");
        assertEquals("Greta", session.getChannel().getName());
        assertEquals("Greta", session.getProfile().getName());
        assertTrue(window.await().getContent().toString(java.nio.charset.StandardCharsets.UTF_8).contains("window.close()"));
    }

    @Test
    public void aRefusedTokenFailsTheLoginWithCode3() throws Exception {
        RecordingConnection client = session("t-usid");
        String authorize = RecordingHttpChannel.get("/social-connect-login.api?sctp=twitter&usid=t-usid&lgtp=0").location();
        assertNotNull(authorize);
        String back = signIn(authorize, "Tom").replaceFirst("oauth_verifier=[^&]*", "oauth_verifier=forged");
        RecordingHttpChannel.get(back);

        assertEquals("3", waitFor(client, "Login").getAttribute("result").getValue());
        assertEquals(null, ChatServer.getSessionManager().findVisibleSession("t-usid").getChannel());
    }
}
