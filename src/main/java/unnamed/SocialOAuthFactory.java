/*
 * Builds a scribe OAuthService for a social login provider chosen by the account's provider name.
 * createService maps twitter, facebook, yahoo, google and messenger, ignoring case, to a provider
 * class and a scope. buildService then applies the account's key and secret, a callback URL on
 * this server when a chat session is given, and an optional state value. Google gets the provider
 * name, callback type and session source in a Base64-encoded JSON state instead of in the callback
 * query.
 */
package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.scribe.async.ServiceBuilder;
import org.scribe.async.OAuthService;

import com.topcmm.jchat.ChatServer;

import lombok.SneakyThrows;

public final class SocialOAuthFactory
{
    /**
     * Returns null for any other provider name, and also when the account is not configured.
     */
    public static OAuthService createService(SocialConnectEntry account, int callbackType, ChatUser session)
    {
        OAuthService    service     = null;

        if (account.getProviderName().equalsIgnoreCase("twitter"))
        {
            service      = buildService(SocialProviders.TWITTER, "", account, callbackType, session, null);
        }
        else
        if (account.getProviderName().equalsIgnoreCase("facebook"))
        {
            service      = buildService(SocialProviders.FACEBOOK, "offline_access,xmpp_login,publish_stream,user_location,user_birthday,email", account, callbackType, session, null);
        }
        else
        if (account.getProviderName().equalsIgnoreCase("yahoo"))
        {
            service      = buildService(SocialProviders.YAHOO, "", account, callbackType, session, null);
        }
        else
        if (account.getProviderName().equalsIgnoreCase("google"))
        {
            service      = buildService(SocialProviders.GOOGLE, "https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email", account, callbackType, session, (session == null) ? null : encodeCallbackState("google", callbackType, session.getSource()));
        }
        else
        if (account.getProviderName().equalsIgnoreCase("messenger"))
        {
            service      = buildService(SocialProviders.MESSENGER, "wl.basic wl.birthday wl.emails", account, callbackType, session, null);
        }

        return(service);
    }

    @SneakyThrows
    private static OAuthService buildService(Class providerClass, String scope, SocialConnectEntry account, int callbackType, ChatUser session, String state)
    {
        OAuthService         service        = null;
        ServiceBuilder  builder;
        String          callbackUrl;

        if (account.isConfigured())
        {
            builder     = new ServiceBuilder().provider(providerClass).apiKey(account.getApiKey()).apiSecret(account.getApiSecret());

            // An empty scope is not passed to the builder at all.
            if (scope.length() > 0)
            {
                builder  = builder.scope(scope);
            }

            if (session != null)
            {
                callbackUrl     = "http://".concat((session.getGroup().getSocialConnect().getDomain().length() == 0) ? ChatServer.getConfig().getHost() : session.getGroup().getSocialConnect().getDomain());

                if (ChatServer.getConfig().getPort() != 80)
                {
                    callbackUrl     += ":"+String.valueOf(ChatServer.getConfig().getPort());
                }

                callbackUrl     += "/"+"social-connect-login-callback.api";

                // google receives these values through the state parameter instead
                if (!"google".equalsIgnoreCase(account.getProviderName()))
                {
                    // URLEncoder.encode with a charset name declares a checked exception, which
                    // @SneakyThrows lets through undeclared.
                    callbackUrl     += "?"+"sctp"+"="+URLEncoder.encode(account.getProviderName(), "UTF-8");
                    callbackUrl     += "&"+"usid"+"="+URLEncoder.encode(session.getSource(), "UTF-8");
                    callbackUrl     += "&"+"lgtp"+"="+callbackType;
                }

                builder = builder.callback(callbackUrl);
            }

            // An empty state, which encodeCallbackState returns on failure, is not set.
            if ((state != null) && (!state.isEmpty()))
            {
                builder  = builder.state(state);
            }

            service      = builder.build();
        }

        return(service);
    }

    /**
     * Serialises the same three values the query string carries, with lgtp as a string, and
     * Base64-encodes the JSON text; any exception leaves the result empty.
     */
    private static String encodeCallbackState(String socialCode, int callbackType, String userId)
    {
        String          state           = "";
        JSONObject      json;

        try
        {
            json        = new JSONObject();
            json.put("sctp", socialCode);
            json.put("lgtp", String.valueOf(callbackType));
            json.put("usid", userId);

            state       = Base64Codec.encode(json.toString());
        }
        catch (Exception ignored) {}

        return(state);
    }
}
