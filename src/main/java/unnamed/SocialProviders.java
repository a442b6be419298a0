package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.builder.api.FacebookApi;
import org.scribe.builder.api.LiveApi;
import org.scribe.builder.api.TwitterApi;
import org.scribe.builder.api.YahooApi;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;

import com.topcmm.jchat.ChatServer;

/**
 * The social networks a group can connect to, by their lower-case names.
 */
public final class SocialProviders {
	public static final List<String> supportedNames = Collections.unmodifiableList(Arrays.asList("twitter", "facebook", "yahoo", "google", "messenger"));

	private SocialProviders() {
	}

	/** The OAuth descriptions of the providers, for the service builder (SocialOAuthFactory). */
	public static final Class TWITTER = Twitter.class;
	public static final Class FACEBOOK = Facebook.class;
	public static final Class YAHOO = Yahoo.class;
	public static final Class GOOGLE = Google.class;
	public static final Class MESSENGER = Messenger.class;

	private static final OAuthRequestSender FACEBOOK_API = new UserInfoSender("https://graph.facebook.com/me");
	private static final OAuthRequestSender YAHOO_API = new UserInfoSender("https://social.yahooapis.com/v1/user/me/profile");
	private static final OAuthRequestSender GOOGLE_API = new UserInfoSender("https://www.googleapis.com/oauth2/v1/userinfo");
	private static final OAuthRequestSender MESSENGER_API = new UserInfoSender("https://apis.live.net/v5.0/me");

	/** The API requests of the provider: Twitter's full set, the user info of the others. */
	public static OAuthRequestSender getSender(String name) {
		if ("twitter".equalsIgnoreCase(name)) {
			return TwitterProvider.getInstance();
		} else if ("facebook".equalsIgnoreCase(name)) {
			return FACEBOOK_API;
		} else if ("yahoo".equalsIgnoreCase(name)) {
			return YAHOO_API;
		} else if ("google".equalsIgnoreCase(name)) {
			return GOOGLE_API;
		} else if ("messenger".equalsIgnoreCase(name)) {
			return MESSENGER_API;
		}
		return null;
	}

	/**
	 * A provider's URL as the server reaches it: unchanged, or with its scheme, host and port
	 * replaced by the global setting social-provider-address when that is set.
	 */
	public static String url(String providerUrl) {
		String address = ChatServer.getConfig().getSocialProviderAddress().trim();
		int host = providerUrl.indexOf("://");
		if (address.length() == 0 || host < 0) {
			return providerUrl;
		}
		int path = providerUrl.indexOf('/', host + 3);
		while (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		return address + (path < 0 ? "" : providerUrl.substring(path));
	}

	/** Twitter (OAuth 1.0a), at the addresses url() gives. */
	public static final class Twitter extends TwitterApi {
		public String getRequestTokenEndpoint() {
			return url(super.getRequestTokenEndpoint());
		}

		public String getAccessTokenEndpoint() {
			return url(super.getAccessTokenEndpoint());
		}

		public String getAuthorizationUrl(Token requestToken) {
			return url(super.getAuthorizationUrl(requestToken));
		}
	}

	/** Yahoo (OAuth 1.0a), at the addresses url() gives. */
	public static final class Yahoo extends YahooApi {
		public String getRequestTokenEndpoint() {
			return url(super.getRequestTokenEndpoint());
		}

		public String getAccessTokenEndpoint() {
			return url(super.getAccessTokenEndpoint());
		}

		public String getAuthorizationUrl(Token requestToken) {
			return url(super.getAuthorizationUrl(requestToken));
		}
	}

	/** Facebook (OAuth 2), at the addresses url() gives. */
	public static final class Facebook extends FacebookApi {
		public String getAccessTokenEndpoint() {
			return url(super.getAccessTokenEndpoint());
		}

		public String getAuthorizationUrl(OAuthConfig config) {
			return url(super.getAuthorizationUrl(config));
		}
	}

	/** Windows Live, the "messenger" network (OAuth 2), at the addresses url() gives. */
	public static final class Messenger extends LiveApi {
		public String getAccessTokenEndpoint() {
			return url(super.getAccessTokenEndpoint());
		}

		public String getAuthorizationUrl(OAuthConfig config) {
			return url(super.getAuthorizationUrl(config));
		}
	}

	/**
	 * Google (OAuth 2; the stock Scribe description is Google's OAuth 1). Its callback takes no
	 * query, so the sign-in's values go in the state (SocialOAuthFactory).
	 */
	public static final class Google extends DefaultApi20 {
		public String getAccessTokenEndpoint() {
			return url("https://accounts.google.com/o/oauth2/token");
		}

		public Verb getAccessTokenVerb() {
			return Verb.POST;
		}

		public AccessTokenExtractor getAccessTokenExtractor() {
			return new JsonTokenExtractor();
		}

		public String getAuthorizationUrl(OAuthConfig config) {
			return url("https://accounts.google.com/o/oauth2/auth?response_type=code&client_id=" + OAuthEncoder.encode(config.getApiKey())
					+ "&redirect_uri=" + OAuthEncoder.encode(config.getCallback()) + "&scope=" + OAuthEncoder.encode(config.getScope()));
		}
	}

	/** The OAuth description of the provider, or null. */
	public static Class getApi(String name) {
		if ("twitter".equalsIgnoreCase(name)) {
			return TWITTER;
		} else if ("facebook".equalsIgnoreCase(name)) {
			return FACEBOOK;
		} else if ("yahoo".equalsIgnoreCase(name)) {
			return YAHOO;
		} else if ("google".equalsIgnoreCase(name)) {
			return GOOGLE;
		} else if ("messenger".equalsIgnoreCase(name)) {
			return MESSENGER;
		}
		return null;
	}

	/** The service that signs a stored contact's requests with the group's application key. */
	public static org.scribe.async.OAuthService buildService(SocialConnectEntry account) {
		return new org.scribe.async.ServiceBuilder().provider(getApi(account.getName())).apiKey(account.getApiKey()).apiSecret(account.getApiSecret()).build();
	}
}
