package unnamed;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * Takes a social provider's redirect back to the server (the OAuth callback) for the session whose
 * sign-in it ends; chatType is the sign-in's lgtp (1: a signed-in user connects a network, else a
 * login).
 */
public interface Handler {
    void handleCallback(HttpChannel httpChannel, int chatType, HttpRequest req, QueryStringDecoder queryDecoder, ChatUser session);
}
