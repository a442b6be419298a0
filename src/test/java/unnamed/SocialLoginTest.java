package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ProviderStandIn;

/**
 * A social login on a started server whose provider address points at the provider stand-in, and
 * whose group signs in with Google and Twitter: the client's session is on the XML socket; its
 * browser window starts the sign-in at the HTTP port (social-connect-login.api), goes through the
 * stand-in's authorization page and comes back to social-connect-login-callback.api; the server
 * gets the access token and the user's info, logs the session in under the name the provider gave
 * and closes the window. A refused token fails the login with code 3.
 */
public class SocialLoginTest {
    private static ProviderStandIn provider;
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        provider = new ProviderStandIn(0).start();
        server = new ServerProcess();
        edit("etc/global.xml", "<social-provider-address></social-provider-address>",
                "<social-provider-address>" + provider.getAddress() + "</social-provider-address>");
        edit("config/default/server.xml", "<social-connect enable=\"Off\" domain=\"\" autoPopupInviteFriendsPanel=\"Off\" />",
                "<social-connect enable=\"On\" domain=\"\" autoPopupInviteFriendsPanel=\"Off\">"
                        + "<google enable=\"On\" apiKey=\"google-key\" apiSecret=\"google-secret\" mode=\"0\" />"
                        + "<twitter enable=\"On\" apiKey=\"twitter-key\" apiSecret=\"twitter-secret\" mode=\"0\" /></social-connect>");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        provider.stop();
    }

    private static void edit(String file, String from, String to) throws Exception {
        ChatClients.edit(server, file, java.util.regex.Pattern.quote(from), java.util.regex.Matcher.quoteReplacement(to));
    }

    /** A client on the XML socket after INIT, and its session id (usid). */
    private static String init(XmlClient client) throws Exception {
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        return client.waitFor("Init").getAttribute("usid").getValue();
    }

    /** The browser window at the server's HTTP port: the answer to the URL's path and query. */
    private static WebClient browse(String url) throws Exception {
        try (WebClient window = new WebClient(server.httpPort)) {
            return window.get(url.replaceFirst("^http://[^/]*", ""));
        }
    }

    /** The browser at the provider's page, signing in as the user: where it is sent back to. */
    private static String signIn(String authorizationUrl, String user) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizationUrl + "&user=" + user).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    @Test
    public void aGoogleSignInLogsTheSessionInUnderTheProvidersName() throws Exception {
        try (XmlClient client = server.connect()) {
            String usid = init(client);
            WebClient start = browse("/social-connect-login.api?sctp=google&usid=" + usid + "&lgtp=0");
            assertEquals(302, start.status);
            assertTrue(start.location, start.location.startsWith(provider.getAddress() + "/o/oauth2/auth?"));
            String back = signIn(start.location, "Greta");
            assertTrue(back, back.startsWith("http://localhost:" + server.httpPort + "/social-connect-login-callback.api?code="));
            WebClient window = browse(back);

            XmlElement login = client.waitFor("Login");
            assertEquals("0", login.getAttribute("result").getValue());
            assertEquals("Greta", login.getAttribute("name").getValue());
            assertEquals(200, window.status);
            assertTrue(window.body, window.body.contains("window.close()"));
        }
    }

    @Test
    public void aRefusedTokenFailsTheLoginWithCode3() throws Exception {
        try (XmlClient client = server.connect()) {
            String usid = init(client);
            String authorize = browse("/social-connect-login.api?sctp=twitter&usid=" + usid + "&lgtp=0").location;
            assertNotNull(authorize);
            String back = signIn(authorize, "Tom").replaceFirst("oauth_verifier=[^&]*", "oauth_verifier=forged");
            assertTrue(browse(back).body.contains("window.close()"));

            assertEquals("3", client.waitFor("Login").getAttribute("result").getValue());
        }
    }

    @Test
    public void aGoogleServiceIsBuiltWithoutASession() {
        SocialConnectEntry google = new SocialConnectEntry();
        google.setName("google");
        google.setApiKey("google-key");
        google.setApiSecret("google-secret");
        assertNotNull(SocialOAuthFactory.createService(google, 0, null));
    }
}
