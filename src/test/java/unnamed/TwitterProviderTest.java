package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.scribe.async.Response;
import org.scribe.model.Token;

import com.topcmm.jchat.ChatServer;

import standin.ProviderStandIn;

/**
 * The Twitter operations, signed with a contact's access token, against the provider stand-in:
 * status update, direct message, follow, lookup and follower ids; a revoked token is refused.
 */
public class TwitterProviderTest {
    private static ProviderStandIn provider;

    @BeforeClass
    public static void start() throws Exception {
        provider = new ProviderStandIn(0).start();
        ChatServer.getConfig().setSocialProviderAddress(provider.getAddress());
    }

    @AfterClass
    public static void stop() {
        provider.stop();
        ChatServer.getConfig().setSocialProviderAddress("");
    }

    /** A Twitter contact signed in with the token. */
    private static SocialContact contact(String token) {
        SocialConnectEntry account = new SocialConnectEntry();
        account.setName("twitter");
        account.setApiKey("tk");
        account.setApiSecret("ts");
        SocialContact contact = new SocialContact("twitter");
        contact.setService(SocialProviders.buildService(account));
        contact.setAccessToken(new Token(token, "secret"));
        return contact;
    }

    /** The request's answer, for the contact. */
    private static final class Answer implements SocialRequestCallback {
        private final SocialContact contact;
        private final CompletableFuture<Response> response = new CompletableFuture<Response>();

        Answer(SocialContact contact) {
            this.contact = contact;
        }

        public SocialContact getContact() {
            return contact;
        }

        public void execute(Response answer, Exception exception) {
            if (exception != null) {
                response.completeExceptionally(exception);
            } else {
                response.complete(answer);
            }
        }

        Response get() throws Exception {
            return response.get(10, TimeUnit.SECONDS);
        }

        String body() throws Exception {
            assertEquals(get().getBody(), 200, get().getCode());
            return get().getBody();
        }
    }

    @Test
    public void theOperationsReachTheProviderSignedWithTheContactsToken() throws Exception {
        TwitterProvider twitter = TwitterProvider.getInstance();
        SocialContact tess = contact("at-tess");
        SocialContact bob = contact("at-bob");

        Answer status = new Answer(tess);
        twitter.updateStatus("hello world", "", "", "", "", "", status);
        assertEquals("hello world", new JSONObject(status.body()).getString("text"));

        Answer message = new Answer(tess);
        twitter.sendDirectMessage("", "bob", "hi bob", "", "", "", "", "", message);
        assertEquals("bob", new JSONObject(message.body()).getJSONObject("recipient").getString("screen_name"));

        Answer follow = new Answer(tess);
        twitter.followUser("", "bob", follow);
        assertEquals("bob", new JSONObject(follow.body()).getString("screen_name"));

        Answer lookup = new Answer(bob);
        twitter.fetchUsers("", "tess", lookup);
        JSONArray users = new JSONArray(lookup.body());
        String tessId = users.getJSONObject(0).getString("id");

        Answer followers = new Answer(bob);
        twitter.fetchFollowerIds("-1", followers);
        assertEquals(tessId, String.valueOf(new JSONObject(followers.body()).getJSONArray("ids").get(0)));
    }

    @Test
    public void aRevokedTokenIsRefused() throws Exception {
        Answer status = new Answer(contact("revoked"));
        TwitterProvider.getInstance().updateStatus("hello", "", "", "", "", "", status);
        assertEquals(401, status.get().getCode());
        assertTrue(status.get().getBody().contains("Invalid or expired token"));
    }
}
