package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the social sign-in providers (Twitter, Facebook, Google, Yahoo, Windows Live), which
 * are outside services and are not rebuilt: one plain HTTP server on this machine that answers the
 * OAuth steps and the few API calls the chat server makes, from what it is sent. The server's
 * setting social-provider-address (etc/global.xml) points every provider address at it; it looks
 * only at the path, the query and the OAuth header.
 *
 * <ul>
 * <li>OAuth 1.0a: a request token for the consumer; the authorization page (the browser may name
 * the signing-in user with ?user=) sends the browser back to the callback with a verifier; the
 * access token is given for the request token and its verifier only (else 401).</li>
 * <li>OAuth 2: the authorization page sends the browser back to redirect_uri with a code (and the
 * state); the access token is given for a code it issued only (else 400).</li>
 * <li>An access token is "at-" and the user's name; a request signed with anything else gets 401.
 * User info (Twitter, Facebook, Google, Live as JSON; Yahoo as XML) is the token's user. Twitter:
 * status update, direct message, follower ids (the users that followed this one here), user
 * lookup, follow, rate limit status.</li>
 * </ul>
 * Run alone: {@code java standin.ProviderStandIn PORT}.
 */
public final class ProviderStandIn implements HttpHandler {
	private final HttpServer server;
	private final AtomicInteger counter = new AtomicInteger(1000);
	/** request token -> its callback URL; verifier -> "request token user" */
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	/** OAuth 2 code -> user */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** user name -> id, and user -> the users following it */
	private final Map<String, Integer> ids = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Set<String>> followers = new ConcurrentHashMap<String, Set<String>>();

	public ProviderStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
	}

	public static void main(String[] args) throws IOException {
		new ProviderStandIn(Integer.parseInt(args[0])).start();
	}

	public ProviderStandIn start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The address to put in the setting: http://127.0.0.1:port */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			answer(exchange);
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), "&");
		drain(exchange.getRequestBody());
		Map<String, String> oauth = new LinkedHashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			oauth = parse(header.substring(6).replace("\"", ""), ",");
		}

		// OAuth 1.0a steps
		if (oauth.containsKey("oauth_callback") && path.contains("request_token")) {
			String token = "rt-" + counter.incrementAndGet();
			callbacks.put(token, oauth.get("oauth_callback"));
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=rs-" + token + "&oauth_callback_confirmed=true");
			return;
		}
		if (query.containsKey("oauth_token") && callbacks.containsKey(query.get("oauth_token"))) {
			String token = query.get("oauth_token");
			String verifier = "v-" + counter.incrementAndGet();
			verifiers.put(verifier, token + " " + user(query));
			String callback = callbacks.remove(token);
			redirect(exchange, callback + (callback.indexOf('?') < 0 ? "?" : "&") + "oauth_token=" + token + "&oauth_verifier=" + verifier);
			return;
		}
		if (oauth.containsKey("oauth_verifier")) {
			String granted = verifiers.remove(oauth.get("oauth_verifier"));
			if (granted == null || !granted.startsWith(oauth.get("oauth_token") + " ")) {
				send(exchange, 401, "text/plain", "Invalid request token or verifier");
				return;
			}
			String user = granted.substring(granted.indexOf(' ') + 1);
			send(exchange, 200, "text/plain", "oauth_token=at-" + encode(user) + "&oauth_token_secret=as-" + counter.incrementAndGet()
					+ "&user_id=" + id(user) + "&screen_name=" + encode(user));
			return;
		}

		// OAuth 2 steps
		if (query.containsKey("client_id") && query.containsKey("redirect_uri") && !query.containsKey("code")) {
			String code = "c-" + counter.incrementAndGet();
			codes.put(code, user(query));
			String back = query.get("redirect_uri");
			back += (back.indexOf('?') < 0 ? "?" : "&") + "code=" + code;
			if (query.containsKey("state")) {
				back += "&state=" + encode(query.get("state"));
			}
			redirect(exchange, back);
			return;
		}
		if (query.containsKey("code")) {
			String user = codes.remove(query.get("code"));
			if (user == null) {
				send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
			} else if (path.equals("/oauth/access_token")) {
				send(exchange, 200, "text/plain", "access_token=at-" + encode(user) + "&expires=5183999");
			} else {
				send(exchange, 200, "application/json", "{\"access_token\":\"at-" + encode(user) + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
			}
			return;
		}

		// API calls, signed with an access token
		String token = oauth.containsKey("oauth_token") ? oauth.get("oauth_token") : query.get("access_token");
		if (token == null || !token.startsWith("at-")) {
			send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}");
			return;
		}
		String user = token.substring(3);
		if (path.endsWith("/profile")) {
			send(exchange, 200, "text/xml", "<profile><guid>" + id(user) + "</guid><nickname>" + user + "</nickname></profile>");
		} else if (path.endsWith("/statuses/update.json")) {
			send(exchange, 200, "application/json", "{\"id\":" + counter.incrementAndGet() + ",\"text\":" + quote(query.get("status")) + ",\"user\":" + person(user) + "}");
		} else if (path.endsWith("/direct_messages/new.json")) {
			String to = query.containsKey("screen_name") ? query.get("screen_name") : name(query.get("user_id"));
			send(exchange, 200, "application/json", "{\"id\":" + counter.incrementAndGet() + ",\"text\":" + quote(query.get("text")) + ",\"sender\":" + person(user) + ",\"recipient\":" + person(to) + "}");
		} else if (path.endsWith("/followers/ids.json")) {
			StringBuilder list = new StringBuilder();
			Set<String> following = followers.get(user);
			if (following != null) {
				for (String follower : following) {
					list.append(list.length() == 0 ? "" : ",").append(id(follower));
				}
			}
			send(exchange, 200, "application/json", "{\"ids\":[" + list + "],\"next_cursor\":0,\"previous_cursor\":0}");
		} else if (path.endsWith("/users/lookup.json")) {
			String name = query.containsKey("screen_name") ? query.get("screen_name") : name(query.get("user_id"));
			send(exchange, 200, "application/json", name == null ? "[]" : "[" + person(name) + "]");
		} else if (path.endsWith("/friendships/create.json")) {
			String name = query.containsKey("screen_name") ? query.get("screen_name") : name(query.get("user_id"));
			followers.computeIfAbsent(name, k -> new LinkedHashSet<String>()).add(user);
			send(exchange, 200, "application/json", person(name));
		} else if (path.endsWith("/rate_limit_status.json")) {
			String resources = query.containsKey("resources") ? query.get("resources") : "statuses";
			StringBuilder json = new StringBuilder();
			for (String resource : resources.split(",")) {
				json.append(json.length() == 0 ? "" : ",").append(quote(resource)).append(":{\"limit\":15,\"remaining\":15}");
			}
			send(exchange, 200, "application/json", "{\"resources\":{" + json + "}}");
		} else {
			// user info of any provider: Twitter's verify_credentials, Facebook's /me, Google's userinfo, Live's /me
			send(exchange, 200, "application/json", person(user));
		}
	}

	private String person(String name) {
		int id = id(name);
		return "{\"id\":\"" + id + "\",\"id_str\":\"" + id + "\",\"name\":" + quote(name) + ",\"screen_name\":" + quote(name) + "}";
	}

	private int id(String name) {
		return ids.computeIfAbsent(name, k -> counter.incrementAndGet());
	}

	private String name(String id) {
		for (Map.Entry<String, Integer> e : ids.entrySet()) {
			if (String.valueOf(e.getValue()).equals(id)) {
				return e.getKey();
			}
		}
		return null;
	}

	private static String user(Map<String, String> query) {
		return query.containsKey("user") ? query.get("user") : "user";
	}

	private static Map<String, String> parse(String text, String separator) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (text == null) {
			return values;
		}
		for (String pair : text.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(decode(pair.substring(0, eq).trim()), decode(pair.substring(eq + 1).trim()));
			}
		}
		return values;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void drain(InputStream in) throws IOException {
		byte[] buffer = new byte[4096];
		while (in.read(buffer) >= 0) {
		}
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
