package com.obdero.flower.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had: it listens on localhost, keeps its state in
 * memory and answers every call that ApiClient makes. Point the app at it with the "api_server"
 * preference set to url().
 */
public class FlowerServer {
	private final HttpServer server;
	/** Every request's path and query, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The user id of each push registration id. */
	public final Map<String, String> users = new HashMap<String, String>();
	/** The long URL of each short code. */
	public final Map<String, String> shortUrls = new HashMap<String, String>();

	public FlowerServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					reply(exchange, 500, e.toString());
				}
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		Map<String, String> params = parse(query);
		JSONObject result = new JSONObject();
		if (path.equals("/user/info")) {
			String pushId = params.get("pushId");
			String userId = users.get(pushId);
			if (userId == null) {
				userId = "u" + (users.size() + 1);
				users.put(pushId, userId);
			}
			result.put("userId", userId).put("haveNewAdFlag1", false).put("haveNewAdFlag3", false);
		} else if (path.equals("/shorturl")) {
			String code = Integer.toString(shortUrls.size() + 1, 36);
			shortUrls.put(code, params.get("url"));
			result.put("shortUrl", url() + "s/" + code);
		} else if (path.startsWith("/s/") && shortUrls.containsKey(path.substring(3))) {
			exchange.getResponseHeaders().add("Location", shortUrls.get(path.substring(3)));
			reply(exchange, 302, "");
			return;
		} else {
			reply(exchange, 404, "{}");
			return;
		}
		reply(exchange, 200, result.toString());
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
