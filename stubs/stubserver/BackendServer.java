/* Stand-in for the app's backend server and Qiniu's upload host (neither can be had): a small working server on the JDK's HTTP server, data in memory, seeded from stubs/stubserver/seed.json. */
package stubserver;

import com.easemob.chat.ChatStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
	private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
	/** Path -> handler: each public method named area_action(Req) answers POST area/action. */
	private static final Map<String, Method> ROUTES = new HashMap<String, Method>();

	static {
		for (Method m : BackendServer.class.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers()) && !m.getName().contains("$") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class) {
				ROUTES.put(m.getName().replace('_', '/'), m);
			}
		}
	}

	/** One request: its string fields, file parts and session id. */
	public static class Req {
		public final Map<String, String> p = new HashMap<String, String>();
		public final List<Object[]> files = new ArrayList<Object[]>(); // {fieldName, fileName, bytes}
		public String sid;

		public String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	private final String base;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final JSONObject seed;
	private final Map<String, String> sessions = new HashMap<String, String>(), smsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();

	private BackendServer(String host) throws Exception {
		base = "http://" + host + "/";
		String text = new String(Files.readAllBytes(Paths.get("stubs/stubserver/seed.json")), UTF8);
		seed = new JSONObject(text.replace("{base}", base).replace("{host}", host));
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray arr = seed.optJSONArray(name);
			if (arr != null) {
				tables.put(name, new ArrayList<JSONObject>());
				for (int i = 0; i < arr.length(); i++) {
					if (name.equals("users")) {
						addUser(withDefaults(arr.getJSONObject(i)));
					} else {
						t(name).add(arr.getJSONObject(i));
					}
				}
			}
		}
	}

	/** Starts the server once per JVM on a free port of 127.0.0.1 and points the app's settings at it. */
	public static synchronized String startOnFreePort() {
		String url = System.getProperty("selvetor.server");
		return url != null ? url : start(0, true);
	}

	private static String start(int port, boolean daemon) {
		try {
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			String host = "127.0.0.1:" + server.getAddress().getPort();
			server.createContext("/", new BackendServer(host));
			// The dispatcher thread takes the daemon flag of the thread that starts it.
			Thread starter = new Thread() {
				public void run() {
					server.start();
				}
			};
			starter.setDaemon(daemon);
			starter.start();
			starter.join();
			System.setProperty("selvetor.server", "http://" + host + "/");
			System.setProperty("selvetor.qiniu", "http://" + host);
			System.out.println("[BackendServer] listening at http://" + host + "/");
			return "http://" + host + "/";
		} catch (Exception e) {
			throw new IllegalStateException("BackendServer failed to start", e);
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 0, false);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		Req r = new Req();
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher cm = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
		if (cm.find()) {
			r.sid = cm.group(1);
		} else {
			r.sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.sid + "; path=/");
		}
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				getFile(ex, path);
				return;
			}
			parseBody(ex, r);
			Method m = ROUTES.get(path);
			if (m == null && r.p.containsKey("token")) {
				qiniuUpload(ex, r);
				return;
			}
			JSONObject reply = new JSONObject().put("err", 0).put("errMsg", "");
			int status = 200;
			try {
				if (m == null) {
					status = 404;
					throw new IllegalStateException("接口不存在: " + path);
				}
				reply.put("data", m.invoke(this, r));
			} catch (Exception e) {
				Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
				if (!(t instanceof IllegalStateException)) {
					t.printStackTrace();
				}
				reply.put("err", t instanceof IllegalStateException ? 1 : 2);
				reply.put("errMsg", t instanceof IllegalStateException ? t.getMessage() : "参数错误");
				reply.put("data", new JSONObject());
			}
			send(ex, status, "application/json;charset=utf-8", reply.toString().getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** multipart/form-data: string parts into r.p (UTF-8), file parts into r.files. */
	private static void parseBody(HttpExchange ex, Req r) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!bm.find()) {
			return;
		}
		for (String part : new String(buf.toByteArray(), LATIN1).split(Pattern.quote("--" + bm.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			byte[] data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(LATIN1);
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName == null) {
				r.p.put(name, new String(data, UTF8));
			} else {
				r.files.add(new Object[] { name, fileName, data });
			}
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private void getFile(HttpExchange ex, String key) throws IOException {
		byte[] data = files.get(key);
		if (data == null && key.startsWith("img/")) {
			// Seed pictures: a plain coloured square.
			BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(key.hashCode() | 0x404040).getRGB();
			for (int i = 0; i < 120 * 120; i++) {
				img.setRGB(i % 120, i / 120, rgb);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			data = out.toByteArray();
		}
		String type = URLConnection.guessContentTypeFromName(key);
		send(ex, data == null ? 404 : 200, type == null ? "application/octet-stream" : type, data == null ? new byte[0] : data);
	}

	private String store(String fileName, byte[] data) {
		String key = "f/" + (files.size() + 1) + (fileName.matches(".*\\.\\w{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : "");
		files.put(key, data);
		return key;
	}

	/** Qiniu's form upload: fields token, file (key, crc32 optional); reply {key, hash} with an X-Reqid header. */
	private void qiniuUpload(HttpExchange ex, Req r) throws Exception {
		// putAll keeps the name's case on JDK 17 (add would send "X-reqid", which the SDK does not match).
		ex.getResponseHeaders().putAll(Collections.singletonMap("X-Reqid", Collections.singletonList(Long.toHexString(random.nextLong()))));
		String[] token = r.get("token").split(":");
		JSONObject reply = new JSONObject();
		int status = 200;
		// Only the signature, checked against this server's own secret key, and the policy's
		// deadline are tested here; the access key before the first colon is never looked at,
		// unlike Qiniu, which refuses a token whose access key it does not know. A policy part
		// that is not Base64 or not JSON throws out of this method and ends as an empty 500 reply
		// from handle, where Qiniu answers such a token with 401.
		if (token.length != 3 || !token[1].equals(sign(token[2]))
				|| new JSONObject(new String(Base64.getUrlDecoder().decode(token[2]), UTF8)).getLong("deadline") < System.currentTimeMillis() / 1000) {
			status = 401;
			reply.put("error", "bad token");
		} else if (r.files.isEmpty()) {
			status = 400;
			reply.put("error", "file is empty");
		} else {
			byte[] data = (byte[]) r.files.get(0)[2];
			CRC32 crc = new CRC32();
			crc.update(data);
			if (r.p.containsKey("crc32") && !r.get("crc32").equals(String.valueOf(crc.getValue()))) {
				status = 406;
				reply.put("error", "crc32 not match");
			} else {
				// With no key field the bytes are stored under f/ plus a running number and the
				// file name's extension, as in f/3.png for a.png when two files are already held;
				// Qiniu, with no saveKey in the policy, names the file by its content hash
				// instead.
				String key = r.p.containsKey("key") ? r.get("key") : store((String) r.files.get(0)[1], data);
				files.put(key, data);
				// The hash sent back here is the CRC32 of the bytes in hexadecimal, while Qiniu's
				// hash field holds the file's etag, a URL-safe Base64 digest built on SHA-1, so a
				// client comparing the two will not find them equal.
				reply.put("key", key).put("hash", Long.toHexString(crc.getValue()));
			}
		}
		send(ex, status, "application/json;charset=utf-8", reply.toString().getBytes(UTF8));
	}

	private String sign(String encodedPolicy) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(seed.getJSONObject("qiniu").getString("secretKey").getBytes(UTF8), "HmacSHA1"));
		return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(UTF8)));
	}

	// ---- data helpers

	private List<JSONObject> t(String table) {
		return tables.get(table);
	}

	private JSONObject find(String table, String key, String value) {
		for (JSONObject o : t(table)) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject need(String table, String key, String value, String message) {
		JSONObject o = find(table, key, value);
		refuse(o == null, message);
		return o;
	}

	private static void refuse(boolean bad, String message) {
		if (bad) {
			throw new IllegalStateException(message);
		}
	}

	private String newId(String table, String key) {
		int max = 0;
		for (JSONObject o : t(table)) {
			max = Math.max(max, Integer.parseInt(o.optString(key, "0")));
		}
		return String.valueOf(max + 1);
	}

	private JSONObject withDefaults(JSONObject user) throws Exception {
		JSONObject defaults = seed.getJSONObject("userDefaults");
		for (Iterator<String> it = defaults.keys(); it.hasNext();) {
			String k = it.next();
			if (!user.has(k)) {
				user.put(k, defaults.get(k));
			}
		}
		if (!user.has("token")) {
			user.put("token", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
		}
		return user;
	}

	private JSONObject account(String platform, String platformId) throws Exception {
		for (JSONObject u : t("users")) {
			if (u.getString("platform").equals(platform) && u.getString("platformId").equals(platformId)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject cur(Req r) {
		String id = sessions.get(r.sid);
		return id == null ? null : find("users", "userId", id);
	}

	private JSONObject me(Req r) {
		JSONObject u = cur(r);
		refuse(u == null, "请先登录");
		return u;
	}

	private static boolean has(JSONArray arr, String id) {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Puts id into (add) or out of the array o[key], as a new array: arrays are never changed in place, so users may share the default ones. */
	private static JSONArray toggle(JSONObject o, String key, String id, boolean add) throws Exception {
		JSONArray old = o.getJSONArray(key), now = new JSONArray();
		for (int i = 0; i < old.length(); i++) {
			if (!old.optString(i).equals(id)) {
				now.put(old.optString(i));
			}
		}
		if (add) {
			now.put(id);
		}
		o.put(key, now);
		return now;
	}

	/** A copy of o whose given keys hold their JSON as a string, as the app's parsers read them. */
	private static JSONObject strs(JSONObject o, String... keys) throws Exception {
		JSONObject c = new JSONObject(o.toString());
		for (String k : keys) {
			c.put(k, String.valueOf(c.get(k)));
		}
		return c;
	}

	private static JSONArray strsAll(List<JSONObject> list, String... keys) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			out.put(strs(o, keys));
		}
		return out;
	}

	private static List<JSONObject> page(List<JSONObject> list, Req r) {
		int start = Integer.parseInt(r.get("startIndex").isEmpty() ? "0" : r.get("startIndex"));
		int num = Integer.parseInt(r.get("num").isEmpty() ? "20" : r.get("num"));
		return list.subList(Math.min(start, list.size()), Math.min(start + num, list.size()));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JSONObject bind(Req r, JSONObject u) throws Exception {
		sessions.put(r.sid, u.getString("userId"));
		return new JSONObject().put("userObj", new JSONObject().put("userId", u.getString("userId")).put("token", u.getString("token")));
	}

	private void checkCode(String phone, String code) {
		refuse(code.isEmpty() || !code.equals(smsCodes.get(phone)), "验证码错误");
		smsCodes.remove(phone);
	}

	private JSONObject clientObj(JSONObject u, boolean self) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : "userId nickName icon pushId sign isTalk isAttendtion creditPoint roleName gender birthDay videoAuditStatu auditVideo balance".split(" ")) {
			o.put(k, u.getString(k));
		}
		for (String k : "interests focusActivities focusUserId myJoinActivity myComment myPostMessage focusVideo".split(" ")) {
			o.put(k, u.getJSONArray(k).toString());
		}
		JSONArray myVideo = new JSONArray();
		for (JSONObject v : t("videos")) {
			if (v.getString("videoOwner").equals(u.getString("userId"))) {
				myVideo.put(new JSONObject().put("videoIcon", v.getString("videoPhoto")).put("videoUrl", v.getString("videoUrl")));
			}
		}
		JSONArray released = new JSONArray();
		for (JSONObject a : t("activities")) {
			if (a.getString("activityOwner").equals(u.getString("userId"))) {
				released.put(a.getString("activityId"));
			}
		}
		o.put("myReleaseActivity", released.toString());
		return o.put("myVideo", myVideo.toString()).put("withdrawalPassword", self ? u.getString("withdrawalPassword") : "");
	}

	private JSONObject videoOut(JSONObject v) throws Exception {
		JSONObject o = strs(v, "videoCoordinates"), owner = find("users", "userId", v.getString("videoOwner"));
		JSONArray likes = (JSONArray) o.remove("likes"), likeUsers = new JSONArray();
		for (int i = 0; i < likes.length(); i++) {
			JSONObject u = find("users", "userId", likes.getString(i));
			likeUsers.put(new JSONObject().put("userId", likes.getString(i)).put("icon", u == null ? "" : u.getString("icon")));
		}
		int comments = 0;
		for (JSONObject c : t("comments")) {
			comments += c.getString("videoId").equals(v.getString("videoId")) ? 1 : 0;
		}
		return o.put("nickName", owner.getString("nickName")).put("icon", owner.getString("icon")).put("likeNum", "" + likes.length())
				.put("commentNum", "" + comments).put("likeUsers", likeUsers);
	}

	private JSONObject videoList(List<JSONObject> found, Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject v : page(found, r)) {
			out.put(videoOut(v));
		}
		return new JSONObject().put("video", out);
	}

	// ---- account

	public JSONObject smsCode_getMobileCode(Req r) throws Exception {
		refuse(!r.get("mobile").matches("\\d{11}"), "请输入正确的手机号码");
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		smsCodes.put(r.get("mobile"), code);
		System.out.println("[BackendServer] SMS code for " + r.get("mobile") + " (type " + r.get("type") + "): " + code);
		return new JSONObject();
	}

	public JSONObject account_register(Req r) throws Exception {
		String phone = r.get("platformId");
		refuse(account("1", phone) != null, "该手机号已注册");
		refuse(r.get("password").isEmpty(), "请输入密码");
		checkCode(phone, r.get("smsCode"));
		JSONObject u = withDefaults(new JSONObject().put("userId", newId("users", "userId")).put("platformId", phone)
				.put("password", r.get("password")).put("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4))));
		addUser(u);
		return bind(r, u);
	}

	/** A new user, with the chat account the app logs in to (the user id, password "111111"). */
	private void addUser(JSONObject u) throws Exception {
		t("users").add(u);
		ChatStore.createAccount(u.getString("userId"), "111111");
	}

	public JSONObject account_login(Req r) throws Exception {
		String platform = r.get("platform"), id = r.get("platformId");
		JSONObject u = account(platform, id);
		if ("1".equals(platform)) {
			refuse(u == null || !u.getString("password").equals(r.get("password")), "账号或密码错误");
		} else if (u == null) {
			refuse(id.isEmpty() || !platform.matches("[234]"), "登录失败");
			String userId = newId("users", "userId");
			u = withDefaults(new JSONObject().put("userId", userId).put("platform", platform).put("platformId", id).put("nickName", "用户" + userId));
			addUser(u);
		}
		return bind(r, u);
	}

	public JSONObject account_reLogin(Req r) throws Exception {
		JSONObject u = r.get("token").isEmpty() ? null : find("users", "token", r.get("token"));
		refuse(u == null, "登录已失效，请重新登录");
		return bind(r, u);
	}

	/** {platformId (phone), smsCode, password}: a new password after an SMS code check. */
	public JSONObject account_changePassword(Req r) throws Exception {
		JSONObject u = account("1", r.get("platformId"));
		refuse(u == null, "该手机号未注册");
		refuse(r.get("password").isEmpty(), "请输入新密码");
		checkCode(r.get("platformId"), r.get("smsCode"));
		u.put("password", r.get("password"));
		return new JSONObject();
	}

	public JSONObject client_logout(Req r) {
		sessions.remove(r.sid);
		return new JSONObject();
	}

	public JSONObject client_reportRegistrationId(Req r) throws Exception {
		me(r).put("pushId", r.get("registrationId"));
		return new JSONObject();
	}

	// ---- users

	public JSONObject client_getClientObjWithUserIds(Req r) throws Exception {
		JSONArray ids = new JSONArray(r.get("userIds"));
		JSONObject viewer = cur(r), out = new JSONObject();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject u = find("users", "userId", ids.getString(i));
			if (u != null) {
				out.put(ids.getString(i), clientObj(u, u == viewer));
			}
		}
		return new JSONObject().put("clientArr", out);
	}

	public JSONObject client_modClientObj(Req r) throws Exception {
		JSONObject u = me(r), mod = new JSONObject(r.get("modData"));
		for (Iterator<String> it = mod.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.matches("userId|platform|platformId|password|token|balance")) {
				u.put(k, mod.get(k));
			}
		}
		return new JSONObject();
	}

	public JSONObject client_withdrawal(Req r) throws Exception {
		JSONObject u = me(r);
		refuse(u.getString("withdrawalPassword").isEmpty(), "请先设置提现密码");
		refuse(!u.getString("withdrawalPassword").equals(r.get("withdrawalPassword")), "提现密码错误");
		refuse(r.get("alipay").isEmpty() || r.get("realName").isEmpty(), "请填写提现账号和姓名");
		double amount = r.get("balance").matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(r.get("balance")) : 0;
		double balance = Double.parseDouble(u.getString("balance"));
		refuse(amount <= 0, "提现金额不正确");
		refuse(amount > balance, "余额不足");
		u.put("balance", String.format(Locale.ROOT, "%.2f", balance - amount));
		return new JSONObject().put("balance", u.getString("balance"));
	}

	public JSONObject client_focusOpUser(Req r) throws Exception {
		JSONObject u = me(r), other = need("users", "userId", r.get("userId"), "用户不存在");
		boolean add = "1".equals(r.get("OPType"));
		refuse(add && other == u, "不能关注自己");
		refuse(add && !"0".equals(other.getString("isAttendtion")), "该用户不能被关注");
		return new JSONObject().put("nowFocus", toggle(u, "focusUserId", r.get("userId"), add));
	}

	public JSONObject client_getRedUserList(Req r) throws Exception {
		JSONObject type = find("redPeopleTypes", "id", r.get("type"));
		JSONArray out = new JSONArray();
		for (JSONObject u : t("users")) {
			if (type != null && u.getString("roleName").equals(type.getString("roleName"))) {
				out.put(new JSONObject().put("userId", u.getString("userId")).put("nickName", u.getString("nickName")).put("icon", u.getString("icon"))
						.put("isAttendtion", u.getString("isAttendtion")));
			}
		}
		return new JSONObject().put("redUserList", out);
	}

	public JSONObject interest_getRedPeopleTypeList(Req r) throws Exception {
		return new JSONObject().put("redPeopleTypeList", new JSONArray(t("redPeopleTypes")));
	}

	// ---- interests, cities, banners, activities, version

	public JSONObject interest_getInterests(Req r) throws Exception {
		return new JSONObject().put("interestsObj", strsAll(t("interests"), "interestIcon"));
	}

	public JSONObject client_interestOP(Req r) throws Exception {
		JSONObject u = me(r);
		JSONArray ids = new JSONArray(r.get("interestIds"));
		for (int i = 0; i < ids.length(); i++) {
			need("interests", "id", ids.getString(i), "兴趣不存在");
			toggle(u, "interests", ids.getString(i), "1".equals(r.get("OPType")));
		}
		return new JSONObject().put("interests", u.getJSONArray("interests"));
	}

	public JSONObject city_getCityList(Req r) throws Exception {
		return new JSONObject().put("cityList", new JSONArray(t("cities")));
	}

	public JSONObject banner_getBanners(Req r) throws Exception {
		return new JSONObject().put("banners", strsAll(t("banners"), "bannerIcon"));
	}

	/** Filters: isRecommend, cityId, activitySearchIdString (interest ids, comma separated), keyWord, userId (owner or joined). */
	public JSONObject activity_getActivities(Req r) throws Exception {
		JSONObject who = r.get("userId").isEmpty() ? null : need("users", "userId", r.get("userId"), "用户不存在");
		String types = "," + r.get("activitySearchIdString") + ",";
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : t("activities")) {
			if ((!"1".equals(r.get("isRecommend")) || "1".equals(a.getString("isRecommend")))
					&& (r.get("cityId").isEmpty() || r.get("cityId").equals(a.getString("cityId")))
					&& (types.equals(",,") || types.contains("," + a.getString("activityType") + ","))
					&& (a.getString("activityTitle") + a.getJSONObject("activityIntro").getString("words")).contains(r.get("keyWord"))
					&& (who == null || who.getString("userId").equals(a.getString("activityOwner")) || has(who.getJSONArray("myJoinActivity"), a.getString("activityId")))) {
				found.add(a);
			}
		}
		return new JSONObject().put("activities", strsAll(page(found, r), "activityIntro", "activityInfo"));
	}

	public JSONObject activity_activitySign(Req r) throws Exception {
		me(r);
		JSONObject a = need("activities", "activityId", r.get("activityId"), "活动不存在");
		boolean paid = Double.parseDouble(a.getJSONObject("activityInfo").getString("cost")) <= 0;
		JSONArray ids = new JSONArray(r.get("userIds"));
		for (int i = 0; i < ids.length(); i++) {
			JSONObject u = need("users", "userId", ids.getString(i), "用户不存在");
			for (JSONObject o : t("orders")) {
				paid |= o.getString("activityId").equals(a.getString("activityId")) && o.getString("userId").equals(ids.getString(i)) && o.optBoolean("paid");
			}
			refuse(!paid, "请先支付");
			if (!has(u.getJSONArray("myJoinActivity"), r.get("activityId"))) {
				toggle(u, "myJoinActivity", r.get("activityId"), true);
				a.put("applyNum", String.valueOf(Integer.parseInt(a.getString("applyNum")) + 1));
			}
		}
		return new JSONObject();
	}

	public JSONObject activity_getActivityInfo(Req r) throws Exception {
		JSONObject a = need("activities", "activityId", r.get("activityId"), "活动不存在"), u = cur(r), owner = find("users", "userId", a.getString("activityOwner"));
		a.put("readNum", String.valueOf(Integer.parseInt(a.getString("readNum")) + 1));
		return new JSONObject().put("activity", new JSONObject(a.toString()).put("nickName", owner == null ? "" : owner.getString("nickName"))
				.put("isJoin", u != null && has(u.getJSONArray("myJoinActivity"), a.getString("activityId")) ? "1" : "0"));
	}

	/** {activityId, payType 1 weixin|2 alipay}: an order for a paid activity, answered with what the pay calls need. */
	public JSONObject activity_addOrder(Req r) throws Exception {
		JSONObject u = me(r), a = need("activities", "activityId", r.get("activityId"), "活动不存在");
		String cost = a.getJSONObject("activityInfo").getString("cost");
		refuse(Double.parseDouble(cost) <= 0, "该活动免费，无需支付");
		JSONObject o = new JSONObject().put("orderNum", System.currentTimeMillis() + "" + random.nextInt(1000)).put("activityId", a.getString("activityId"))
				.put("userId", u.getString("userId")).put("payType", r.get("payType")).put("activityCost", cost).put("activityTitle", a.getString("activityTitle"))
				.put("nonce_str", Long.toHexString(random.nextLong())).put("prepay_id", "wx" + Long.toHexString(random.nextLong())).put("sign", Long.toHexString(random.nextLong()));
		t("orders").add(o);
		return o;
	}

	public JSONObject activity_addActivity(Req r) throws Exception {
		JSONObject u = me(r);
		refuse(r.get("activityTitle").trim().isEmpty() || r.get("activityStartTime").isEmpty() || r.get("activityPosition").isEmpty(), "请填写标题、开始时间和地点");
		refuse(!r.get("activityCost").matches("\\d+(\\.\\d{1,2})?"), "费用不正确");
		need("interests", "id", r.get("activityType"), "请选择活动类型");
		JSONObject a = new JSONObject().put("activityId", newId("activities", "activityId")).put("activityOwner", u.getString("userId")).put("readNum", "0")
				.put("applyNum", "0").put("likeNum", "0").put("isRecommend", "0").put("isTop", "0").put("releaseTime", now())
				.put("activityIntro", new JSONObject().put("words", r.get("activityIntro")))
				.put("activityInfo", new JSONObject().put("cost", String.format(Locale.ROOT, "%.2f", Double.parseDouble(r.get("activityCost")))));
		for (String k : "activityTitle activityType cityId activityPosition latitude longitude activityIcon activityStartTime activityPhone".split(" ")) {
			a.put(k, r.get(k));
		}
		t("activities").add(0, a);
		return new JSONObject().put("activityId", a.getString("activityId"));
	}

	public JSONObject version_getVersion(Req r) throws Exception {
		return new JSONObject().put("version", seed.getJSONObject("version"));
	}

	// ---- posts and reports

	private JSONObject postOut(JSONObject p) throws Exception {
		JSONObject u = find("users", "userId", p.getString("userId"));
		int comments = 0;
		for (JSONObject c : t("postComments")) {
			comments += c.getString("postId").equals(p.getString("postId")) ? 1 : 0;
		}
		return new JSONObject(p.toString()).put("nickName", u.getString("nickName")).put("icon", u.getString("icon")).put("commentNum", "" + comments);
	}

	/** Posts, newest first; postType (interest id) and userId filter. */
	public JSONObject post_getPosts(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : t("posts")) {
			if ((r.get("postType").isEmpty() || r.get("postType").equals(p.getString("postType"))) && (r.get("userId").isEmpty() || r.get("userId").equals(p.getString("userId")))) {
				found.add(p);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject p : page(found, r)) {
			out.put(postOut(p));
		}
		return new JSONObject().put("posts", out);
	}

	public JSONObject post_getPostInfo(Req r) throws Exception {
		JSONObject p = need("posts", "postId", r.get("postId"), "帖子不存在");
		p.put("readNum", String.valueOf(Integer.parseInt(p.getString("readNum")) + 1));
		JSONArray comments = new JSONArray();
		for (JSONObject c : t("postComments")) {
			if (c.getString("postId").equals(p.getString("postId"))) {
				JSONObject u = find("users", "userId", c.getString("userId"));
				comments.put(new JSONObject(c.toString()).put("nickName", u.getString("nickName")).put("icon", u.getString("icon")));
			}
		}
		return new JSONObject().put("post", postOut(p)).put("comments", comments);
	}

	public JSONObject post_addPost(Req r) throws Exception {
		JSONObject u = me(r);
		need("interests", "id", r.get("postType"), "请选择帖子类型");
		refuse(r.get("postTitle").trim().isEmpty() || r.get("postContent").trim().isEmpty(), "请填写标题和内容");
		JSONObject p = new JSONObject().put("postId", newId("posts", "postId")).put("postType", r.get("postType")).put("userId", u.getString("userId"))
				.put("postTitle", r.get("postTitle")).put("postContent", r.get("postContent")).put("readNum", "0").put("releaseTime", now())
				.put("postImages", new JSONArray(r.get("postImages").isEmpty() ? "[]" : r.get("postImages")));
		t("posts").add(0, p);
		toggle(u, "myPostMessage", p.getString("postId"), true);
		return new JSONObject().put("postId", p.getString("postId"));
	}

	public JSONObject post_commentPost(Req r) throws Exception {
		JSONObject u = me(r);
		need("posts", "postId", r.get("postId"), "帖子不存在");
		refuse(r.get("content").trim().isEmpty(), "评论内容不能为空");
		JSONObject c = new JSONObject().put("commentId", newId("postComments", "commentId")).put("postId", r.get("postId"))
				.put("userId", u.getString("userId")).put("content", r.get("content")).put("commentTime", now());
		t("postComments").add(c);
		return new JSONObject().put("commentId", c.getString("commentId"));
	}

	public JSONObject report_addReport(Req r) throws Exception {
		JSONObject u = me(r);
		refuse(r.get("reason").isEmpty(), "请选择举报原因");
		t("reports").add(new JSONObject().put("userId", u.getString("userId")).put("reason", r.get("reason")).put("content", r.get("content")).put("reportTime", now()));
		return new JSONObject();
	}

	// ---- videos and comments

	public JSONObject video_getVideoTypeList(Req r) throws Exception {
		return new JSONObject().put("videoTypeList", new JSONArray(t("videoTypes")));
	}

	/** sortType 1 newest, 2 videos of the owners the signed-in user follows, 3 featured; videoType filters. */
	public JSONObject video_getVideoList(Req r) throws Exception {
		JSONObject u = cur(r);
		String sort = r.get("sortType"), type = r.get("videoType");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject v : t("videos")) {
			if ((type.isEmpty() || type.equals(v.getString("videoType"))) && (!"3".equals(sort) || "1".equals(v.getString("isEssence")))
					&& (!"2".equals(sort) || u != null && has(u.getJSONArray("focusUserId"), v.getString("videoOwner")))) {
				found.add(v);
			}
		}
		return videoList(found, r);
	}

	public JSONObject video_searchVideo(Req r) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject v : t("videos")) {
			if (v.getString("videoTitle").contains(r.get("keyWord")) || v.getString("videoInfo").contains(r.get("keyWord"))) {
				found.add(v);
			}
		}
		return videoList(found, r);
	}

	public JSONObject video_getVideoInfoById(Req r) throws Exception {
		JSONArray ids = new JSONArray(r.get("videoIds")), out = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			out.put(videoOut(need("videos", "videoId", ids.getString(i), "视频不存在")));
		}
		return new JSONObject().put("videoInfo", out);
	}

	public JSONObject client_addVideo(Req r) throws Exception {
		JSONObject u = me(r);
		refuse(r.get("videoTitle").isEmpty() || r.get("videoUrl").isEmpty(), "请填写视频名字并上传视频");
		JSONObject v = new JSONObject().put("videoId", newId("videos", "videoId")).put("videoOwner", u.getString("userId"))
				.put("isEssence", "0").put("releaseTime", now()).put("likes", new JSONArray());
		for (String k : "videoTitle videoInfo videoUrl videoPhoto videoType videoCoordinates isSelect".split(" ")) {
			v.put(k, r.get(k));
		}
		t("videos").add(0, v);
		return new JSONObject().put("videoId", v.getString("videoId"));
	}

	public JSONObject client_likeVideo(Req r) throws Exception {
		JSONObject u = me(r), v = need("videos", "videoId", r.get("videoId"), "视频不存在");
		refuse(has(v.getJSONArray("likes"), u.getString("userId")), "您已经点过赞了");
		return new JSONObject().put("likeNum", "" + toggle(v, "likes", u.getString("userId"), true).length());
	}

	public JSONObject client_focusOpVideo(Req r) throws Exception {
		JSONObject u = me(r);
		need("videos", "videoId", r.get("videoId"), "视频不存在");
		return new JSONObject().put("nowFocus", toggle(u, "focusVideo", r.get("videoId"), "1".equals(r.get("OPType"))));
	}

	public JSONObject client_commentPost(Req r) throws Exception {
		JSONObject u = me(r);
		need("videos", "videoId", r.get("videoId"), "视频不存在");
		refuse(r.get("content").trim().isEmpty(), "评论内容不能为空");
		JSONObject c = new JSONObject().put("commentId", newId("comments", "commentId")).put("videoId", r.get("videoId"))
				.put("userId", u.getString("userId")).put("content", r.get("content")).put("commentTime", now());
		t("comments").add(0, c);
		toggle(u, "myComment", c.getString("commentId"), true);
		return new JSONObject().put("commentId", c.getString("commentId"));
	}

	/** Comments of the video commentId, newest first. */
	public JSONObject comment_getCommentList(Req r) throws Exception {
		need("videos", "videoId", r.get("commentId"), "视频不存在");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : t("comments")) {
			if (c.getString("videoId").equals(r.get("commentId"))) {
				found.add(c);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : page(found, r)) {
			JSONObject u = find("users", "userId", c.getString("userId"));
			out.put(new JSONObject(c.toString()).put("nickName", u.getString("nickName")).put("icon", u.getString("icon")));
		}
		return new JSONObject().put("commentList", out);
	}

	// ---- uploads

	public JSONObject client_getUploadToken(Req r) throws Exception {
		JSONObject q = seed.getJSONObject("qiniu");
		String policy = Base64.getUrlEncoder().encodeToString(new JSONObject().put("scope", q.getString("scope"))
				.put("deadline", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(UTF8));
		return new JSONObject().put("token", q.getString("accessKey") + ":" + sign(policy) + ":" + policy).put("site", q.getString("site"));
	}

	public JSONObject common_uploadImage(Req r) throws Exception {
		refuse(r.files.isEmpty(), "没有收到图片");
		JSONArray out = new JSONArray();
		for (Object[] f : r.files) {
			out.put(new JSONObject().put("url", base + store((String) f[1], (byte[]) f[2])));
		}
		return new JSONObject().put("file", out);
	}
}
