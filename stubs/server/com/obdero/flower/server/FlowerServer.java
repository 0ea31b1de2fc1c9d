package com.obdero.flower.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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

import javax.imageio.ImageIO;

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

	/** The items of each info list: "1" ads, "3" notifications. */
	public final Map<String, List<JSONObject>> infos = new HashMap<String, List<JSONObject>>();
	/** The user id of each platform account that has logged in. */
	public final Map<String, String> logins = new HashMap<String, String>();
	/** How many user ids were given, by push registration or by login. */
	private int userCount;

	/** Each box the app told of, by id: its name and version. */
	public final Map<String, JSONObject> boxes = new HashMap<String, JSONObject>();
	/** The page of each user, by user id. */
	public final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
	/** The users who logged out, in order. */
	public final List<String> logouts = new ArrayList<String>();
	/** The whispers, and the flowerpot's text and its source, that the app shows. */
	public final List<String> whispers = new ArrayList<String>();
	public String flowerContent = "";
	public String flowerSource = "";

	/** The flowers every user has unlocked: {id, head, growUpTime}. */
	public final List<JSONObject> unlocked = new ArrayList<JSONObject>();
	/** Each user's planting state. */
	public final Map<String, String> plantStates = new HashMap<String, String>();
	/** The flowers the app reported, in order. */
	public final List<JSONObject> flowers = new ArrayList<JSONObject>();

	/** The secret garden's flowers: {id, head, name, growUpTime}. */
	public final List<JSONObject> garden = new ArrayList<JSONObject>();
	/** How many items of each info list the app has been shown, to tell of new ones. */
	private final Map<String, Integer> listed = new HashMap<String, Integer>();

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

	/** Adds an item to the info list of the type. */
	public synchronized void addInfo(String type, String id, String title, String content, String linkURL) throws JSONException {
		if (!infos.containsKey(type)) {
			infos.put(type, new ArrayList<JSONObject>());
		}
		infos.get(type).add(new JSONObject().put("id", id).put("title", title).put("content", content).put("linkURL", linkURL));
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
				userId = "u" + (++userCount);
				users.put(pushId, userId);
			}
			result.put("userId", userId).put("haveNewAdFlag1", hasNew("1")).put("haveNewAdFlag3", hasNew("3"));
		} else if (path.equals("/shorturl")) {
			String code = Integer.toString(shortUrls.size() + 1, 36);
			shortUrls.put(code, params.get("url"));
			result.put("shortUrl", url() + "s/" + code);
		} else if (path.equals("/info/list")) {
			List<JSONObject> items = infos.containsKey(params.get("type")) ? infos.get(params.get("type"))
					: new ArrayList<JSONObject>();
			int pageSize = Integer.parseInt(params.get("pageSize"));
			int pageNo = Integer.parseInt(params.get("pageNo"));
			JSONArray page = new JSONArray();
			for (int i = (pageNo - 1) * pageSize; i < Math.min(items.size(), pageNo * pageSize); i++) {
				page.put(items.get(i));
			}
			listed.put(params.get("type"), items.size());
			result.put("items", page).put("currentPage", "" + pageNo)
					.put("pageCount", "" + Math.max(1, (items.size() + pageSize - 1) / pageSize));
		} else if (path.equals("/user/login")) {
			String account = params.get("platform") + ":" + params.get("openId");
			boolean bound = logins.containsKey(account);
			if (!bound) {
				logins.put(account, "u" + (++userCount));
			}
			result.put("user", profile(logins.get(account), params.get("platform") + " user")).put("isBandinged", bound);
		} else if (path.equals("/config")) {
			JSONArray texts = new JSONArray();
			for (String whisper : whispers) {
				texts.put(new JSONObject().put("content", whisper));
			}
			result.put("flowerTexts", texts).put("flowerContent", flowerContent).put("flowerSource", flowerSource);
		} else if (path.equals("/box/sync")) {
			JSONArray newer = new JSONArray();
			String sent = params.get("boxs");
			JSONArray appBoxes = sent == null || sent.isEmpty() ? new JSONArray() : new JSONArray(sent);
			for (int i = 0; i < appBoxes.length(); i++) {
				JSONObject appBox = appBoxes.getJSONObject(i);
				JSONObject box = boxes.get(appBox.getString("id"));
				if (box == null) {
					boxes.put(appBox.getString("id"), new JSONObject().put("id", appBox.getString("id"))
							.put("version", appBox.getString("boxVer")));
				} else if (Integer.parseInt(box.getString("version")) > Integer.parseInt(appBox.getString("boxVer"))) {
					newer.put(box);
				}
			}
			result.put("boxs", newer);
		} else if (path.equals("/box/rename")) {
			JSONObject box = boxes.get(params.get("boxId"));
			if (box == null) {
				box = new JSONObject().put("id", params.get("boxId")).put("version", "0");
				boxes.put(params.get("boxId"), box);
			}
			box.put("name", params.get("name")).put("version", "" + (Integer.parseInt(box.getString("version")) + 1));
			result.put("version", box.getString("version"));
		} else if (path.equals("/user/profile")) {
			// no page for the empty id of a device that has no user yet
			if (!params.get("userId").isEmpty()) {
				result.put("user", profile(params.get("userId"), "Flower user"));
			}
		} else if (path.equals("/user/logout")) {
			logouts.add(params.get("userId"));
		} else if (path.startsWith("/head/")) {
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			reply(exchange, 200, photo());
			return;
		} else if (path.equals("/flower/garden")) {
			result.put("flowers", new JSONArray(garden));
		} else if (path.equals("/flower/unlocked")) {
			result.put("flowers", new JSONArray(unlocked));
		} else if (path.equals("/plant/state")) {
			plantStates.put(params.get("userId"), params.get("state"));
		} else if (path.equals("/flower/changed")) {
			JSONArray changed = new JSONArray(params.get("flowers"));
			for (int i = 0; i < changed.length(); i++) {
				flowers.add(changed.getJSONObject(i));
			}
			JSONArray sent = new JSONArray(params.get("boxs"));
			for (int i = 0; i < sent.length(); i++) {
				JSONObject box = sent.getJSONObject(i);
				if (!boxes.containsKey(box.getString("id"))) {
					boxes.put(box.getString("id"), new JSONObject().put("id", box.getString("id")));
				}
				boxes.get(box.getString("id")).put("version", box.getString("boxVer"));
			}
			JSONObject user = profile(params.get("userId"), "Flower user");
			JSONArray planted = user.getJSONArray("plantData");
			user.put("plantData", new JSONArray().put("" + (Integer.parseInt(planted.getString(0)) + changed.length()))
					.put(planted.get(1)).put(planted.get(2)));
		} else if (path.equals("/ad")) {
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			reply(exchange, 200, "<html><body>Ad " + params.get("id") + "</body></html>");
			return;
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

	/**
	 * The user as the app shows it: name, photo and the stats (total, yesterday, rank), made on
	 * the user's first login or visit.
	 */
	private JSONObject profile(String userId, String name) throws JSONException {
		if (!profiles.containsKey(userId)) {
			JSONArray none = new JSONArray().put("0").put("0").put("0");
			profiles.put(userId, new JSONObject().put("userId", userId).put("nickName", name)
					.put("headUrl", url() + "head/" + userId).put("plantData", none).put("shareData", none)
					.put("collectData", none).put("diedData", none));
		}
		return profiles.get(userId);
	}

	/** Whether the info list of the type has items the app has not been shown. */
	private boolean hasNew(String type) {
		int count = infos.containsKey(type) ? infos.get(type).size() : 0;
		return count > (listed.containsKey(type) ? listed.get(type) : 0);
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

	/** A user's photo: a plain 48 px square. */
	private static byte[] photo() throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, 0x14b0ae);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		reply(exchange, code, body.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange exchange, int code, byte[] bytes) throws IOException {
		if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
