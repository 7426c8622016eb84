/*
 * Stand-in for the app's own server (client.pushapp.example, image.pushapp.example) and a plain
 * stand-in for the Sina OAuth provider (api.t.sina.com.cn). It listens on 127.0.0.1; the app
 * reaches it through the JVM settings http.proxyHost / http.proxyPort, so every request line
 * carries the full URL with the made-up host. Accounts come from accounts.txt beside this file;
 * everything else (sessions, listings, tribe messages, pushes, uploads, SNS bindings, OAuth
 * tokens) is kept in memory for the life of the server.
 */
package pushapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	public static final String DEFAULT_ACCOUNTS = "stubs/pushapp/accounts.txt";
	private static final String IMAGE_URL = "http://image.pushapp.example/img.php?m=wap&filename=";

	private final Map<String, String[]> accounts = new HashMap<>(); // username -> password, userid, nickname, gender
	private final Map<String, String> sessions = new HashMap<>(); // session -> userid
	private final List<Map<String, String>> listings = new ArrayList<>();
	private final List<Map<String, String>> messages = new ArrayList<>();
	private final List<Map<String, String>> pushes = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> snsBindings = new HashMap<>(); // userid -> sns user id
	private final Map<String, String> oauthCallbacks = new HashMap<>(); // request token -> callback
	private final Map<String, String> oauthVerifiers = new HashMap<>(); // request token -> verifier
	private final Map<String, String> oauthAccess = new HashMap<>(); // access token -> sns user id
	private int nextId = 1;
	private HttpServer server;

	public StubServer(String accountsFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(accountsFile), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 5 && !f[0].startsWith("#"))
				accounts.put(f[0], new String[] { f[1], f[2], f[3], f[4] });
		}
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", new byte[0]);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(DEFAULT_ACCOUNTS);
		int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stub server on 127.0.0.1:" + port);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		Map<String, String> p = parseForm(uri.getRawQuery());
		Map<String, byte[]> upload = new HashMap<>();
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, upload);
		else
			p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));

		if ("api.t.sina.com.cn".equals(host)) {
			oauth(ex, uri.getPath(), p);
		} else if ("image.pushapp.example".equals(host)) {
			byte[] data = files.get(p.get("filename"));
			send(ex, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
		} else {
			String action = p.getOrDefault("a", "");
			if (action.equals("page_h_home"))
				homePage(ex, p);
			else
				sendXml(ex, api(action, p.getOrDefault("gettype", ""), p, upload, ex));
		}
	}

	private String api(String action, String gettype, Map<String, String> p, Map<String, byte[]> upload, HttpExchange ex) {
		if (action.equals("do_client_login"))
			return login(p, ex);
		if (action.equals("do_client_get_mediadata") && gettype.equals("huodongsearch"))
			return search(p);
		if (action.equals("do_client_get_mediadata") && gettype.equals("tribemessage"))
			return tribeMessages(p.get("tribeid"));
		String userid = sessions.get(p.getOrDefault("sessionid", ""));
		if (userid == null || !userid.equals(p.get("myid")))
			return status(400, "会话已失效，请重新登录");
		if (action.equals("do_client_logout")) {
			sessions.remove(p.get("sessionid"));
			return status(200, "");
		}
		if (action.equals("do_client_get_content") && gettype.equals("wupinsalecreate"))
			return createListing(p, userid, "13");
		if (action.equals("do_client_get_content") && gettype.equals("wupinqiugoucreate"))
			return createListing(p, userid, "14");
		if (action.equals("do_client_get_content") && gettype.equals("snsrenzheng")) {
			String snsUser = oauthAccess.get(p.get("snsuserkey"));
			if (snsUser == null || !snsUser.equals(p.get("snsuserid")))
				return status(400, "绑定失败");
			snsBindings.put(userid, snsUser);
			return status(200, "");
		}
		if (action.equals("do_client_tribe_action") && "post".equals(p.get("mode"))) {
			if (p.getOrDefault("body", "").trim().isEmpty())
				return status(400, "内容不能为空");
			addMessage(userid, p.get("tribeid"), p.get("body"), p.getOrDefault("replyto", "0"), "", "");
			return status(200, "");
		}
		if (action.equals("do_client_tuitui_action") && "post".equals(p.get("mode"))) {
			String image = "", audio = "";
			byte[] file = upload.get("upfile");
			if (file != null) {
				String name = "up" + (nextId++) + "_" + p.get("upfile");
				files.put(name, file);
				if (name.endsWith(".amr"))
					audio = IMAGE_URL + name;
				else
					image = IMAGE_URL + name;
			}
			p.put("myid", userid);
			pushes.add(p);
			if (Integer.parseInt(p.getOrDefault("tribeid", "0")) > 0)
				addMessage(userid, p.get("tribeid"), p.getOrDefault("body", ""), "0", image, audio);
			return status(200, "");
		}
		if (action.equals("do_client_config_avatar")) {
			byte[] file = upload.get("upfile");
			if (file == null)
				return status(400, "没有图片");
			files.put(userid + "myavatarphoto.jpg", file);
			return status(200, "");
		}
		return status(201, "unknown action");
	}

	private String login(Map<String, String> p, HttpExchange ex) {
		String[] account = accounts.get(p.getOrDefault("username", ""));
		if (account == null)
			return status(206, "");
		if (!account[0].equals(p.get("password")))
			return status(205, "");
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, account[1]);
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		return "<root><loginstatus>200</loginstatus><userid>" + account[1] + "</userid><memberid>" + account[1]
				+ "</memberid><nickname>" + esc(account[2]) + "</nickname><gender>" + account[3]
				+ "</gender><sessionid>" + session + "</sessionid></root>";
	}

	private String createListing(Map<String, String> p, String userid, String type) {
		if (p.getOrDefault("tribename", "").isEmpty())
			return status(400, "标题不能为空");
		Map<String, String> item = new LinkedHashMap<>();
		item.put("tribeid", String.valueOf(nextId++));
		item.put("tribetype", type);
		item.put("tribecate", p.getOrDefault("tribecate", "0"));
		item.put("tribeprice", p.getOrDefault("price", ""));
		item.put("tribename", p.get("tribename"));
		item.put("tribeintro", p.getOrDefault("tribeintro", ""));
		item.put("chiefid", userid);
		item.put("chiefname", nicknameOf(userid));
		item.put("lon", p.getOrDefault("lon", ""));
		item.put("lat", p.getOrDefault("lat", ""));
		item.put("address", p.getOrDefault("tribeaddress", ""));
		item.put("tel", p.getOrDefault("phone", ""));
		item.put("admincode", p.getOrDefault("admincode", "0"));
		item.put("start", p.getOrDefault("timestart", ""));
		item.put("end", p.getOrDefault("timeend", ""));
		item.put("update", now());
		item.put("last", now());
		listings.add(item);
		return "<root><loginstatus>200</loginstatus><nickname>" + item.get("tribeid") + "</nickname></root>";
	}

	// 按类型查找：给出地区代码时只取该地区，否则离给定位置最近的在前
	private String search(Map<String, String> p) {
		String type = p.getOrDefault("tribetype", "");
		String admincode = p.getOrDefault("admincode", "0");
		double lon = toDouble(p.get("lon")), lat = toDouble(p.get("lat"));
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> item : listings) {
			if (!item.get("tribetype").equals(type))
				continue;
			if (toDouble(admincode) > 0 && !item.get("admincode").equals(admincode))
				continue;
			found.add(item);
		}
		found.sort(Comparator.comparingDouble(item ->
				Math.hypot(toDouble(item.get("lon")) - lon, toDouble(item.get("lat")) - lat)));
		StringBuilder xml = new StringBuilder("<root><tribeinfo>");
		for (Map<String, String> item : found)
			xml.append(itemXml(item));
		return xml.append("</tribeinfo></root>").toString();
	}

	private void addMessage(String userid, String tribeid, String body, String replyto, String image, String audio) {
		Map<String, String> msg = new LinkedHashMap<>();
		msg.put("msgid", String.valueOf(nextId++));
		msg.put("tribeid", tribeid);
		msg.put("memberid", userid);
		msg.put("nickname", nicknameOf(userid));
		msg.put("gender", genderOf(userid));
		msg.put("body", body);
		msg.put("replyto", replyto);
		msg.put("time", now());
		msg.put("image", image);
		msg.put("audio", audio);
		messages.add(msg);
	}

	private String tribeMessages(String tribeid) {
		StringBuilder xml = new StringBuilder("<root><tribemessage>");
		for (Map<String, String> msg : messages)
			if (msg.get("tribeid").equals(tribeid))
				xml.append(itemXml(msg));
		return xml.append("</tribemessage></root>").toString();
	}

	private void homePage(HttpExchange ex, Map<String, String> p) throws IOException {
		String userid = sessions.get(p.getOrDefault("PHPSESSID", ""));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (userid == null) {
			html.append("<p>未登录</p>");
		} else {
			html.append("<h1>").append(esc(nicknameOf(userid))).append("</h1><ul>");
			for (Map<String, String> item : listings)
				if (item.get("chiefid").equals(userid))
					html.append("<li>").append(esc(item.get("tribename"))).append("</li>");
			html.append("</ul>");
			if (snsBindings.containsKey(userid))
				html.append("<p>微博：").append(esc(snsBindings.get(userid))).append("</p>");
		}
		send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Unlike the real Sina OAuth 1.0a provider, this stub never checks the consumer key or the
	 * oauth_signature of a request. It reads only oauth_token, oauth_callback and oauth_verifier
	 * from the query, form or Authorization header, so a request signed with any secret, or not
	 * signed at all, is accepted.
	 */
	private void oauth(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		Map<String, String> auth = new HashMap<>(p);
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find())
				auth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String token = auth.getOrDefault("oauth_token", "");
		if (path.endsWith("/request_token")) {
			String newToken = "rt" + (nextId++);
			// An oauth_callback of "oob" is stored like any URL here, so authorize later redirects
			// to "oob?oauth_token=...". Under OAuth 1.0a, "oob" means the provider shows the
			// verifier to the user instead of redirecting.
			oauthCallbacks.put(newToken, auth.getOrDefault("oauth_callback", "oob"));
			sendText(ex, 200, "oauth_token=" + newToken + "&oauth_token_secret=rs" + newToken + "&oauth_callback_confirmed=true");
		} else if (path.endsWith("/authorize") && oauthCallbacks.containsKey(token)) {
			// 用户同意授权：带着verifier转回应用的回调地址
			String verifier = "v" + (nextId++);
			// The real authorize step first shows the user a Sina login and consent page. This
			// stub skips that page and hands out a verifier on the first request that names a
			// known request token.
			oauthVerifiers.put(token, verifier);
			ex.getResponseHeaders().add("Location", oauthCallbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(ex, 302, "text/html", new byte[0]);
		} else if (path.endsWith("/access_token") && oauthVerifiers.containsKey(token)
				&& oauthVerifiers.get(token).equals(auth.get("oauth_verifier"))) {
			oauthVerifiers.remove(token);
			String access = "at" + (nextId++);
			String snsUser = "sina" + (nextId++);
			oauthAccess.put(access, snsUser);
			sendText(ex, 200, "oauth_token=" + access + "&oauth_token_secret=as" + access + "&user_id=" + snsUser);
		} else {
			sendText(ex, 401, "oauth_problem=token_rejected");
		}
	}

	private String itemXml(Map<String, String> fields) {
		StringBuilder xml = new StringBuilder("<item>");
		for (Map.Entry<String, String> f : fields.entrySet())
			xml.append('<').append(f.getKey()).append('>').append(esc(f.getValue())).append("</").append(f.getKey()).append('>');
		return xml.append("</item>").toString();
	}

	private String nicknameOf(String userid) {
		for (String[] account : accounts.values())
			if (account[1].equals(userid))
				return account[2];
		return "";
	}

	private String genderOf(String userid) {
		for (String[] account : accounts.values())
			if (account[1].equals(userid))
				return account[3];
		return "0";
	}

	private static String status(int code, String msg) {
		return "<root><loginstatus>" + code + "</loginstatus><msg>" + esc(msg) + "</msg></root>";
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null)
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	// multipart：普通字段放入fields，文件内容放入files，文件名作为同名字段
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split);
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find())
				continue;
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (file.find()) {
				files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
				fields.put(name.group(1), file.group(1));
			} else {
				fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void sendXml(HttpExchange ex, String xml) throws IOException {
		send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	private static void sendText(HttpExchange ex, int code, String text) throws IOException {
		send(ex, code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
