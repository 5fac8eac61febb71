/*
 * 应用服务器的替身 (a stand-in for the app's own server, which cannot be had here).
 * 在 127.0.0.1 的空闲端口上运行，并被设为 JVM 的 HTTP 代理 (http.proxyHost/http.proxyPort)，
 * 所以应用自己的地址 (http://app.photoshare.example/..., http://203.0.113.10/api/...) 都到这里，按路径分派。
 * 数据在内存中，种子数据来自 stubs/server/seed.json。
 */
package com.allebex.xiuren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiurenServer implements HttpHandler {

	private static final String PIC = "http://photoshare.example/pic/";
	private static final String UPLOAD = "http://photoshare.example/upload/";
	private static final String DOWNLOAD = "http://photoshare.example/download.php";
	private static final int PAGE = 10;
	private static final long VALID_MS = 30L * 24 * 3600 * 1000; // 购买后 30 天内可下载
	private static final String IDENTITY_ERROR = "身份验证失败，请重新登录";

	private static XiurenServer sServer;

	private HttpServer mHttp;
	private int nextId = 10000;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final List<JSONObject> mblogs = new ArrayList<JSONObject>(); // 新的在前
	private final List<JSONObject> comments = new ArrayList<JSONObject>(); // 微博和套图评论共用 cid
	private final List<JSONObject> taotus = new ArrayList<JSONObject>();
	private final List<JSONObject> albums = new ArrayList<JSONObject>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final List<JSONObject> purchases = new ArrayList<JSONObject>(); // uid tid price unit time
	private final List<JSONObject> rewards = new ArrayList<JSONObject>(); // from to money time
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final Set<String> follows = new LinkedHashSet<String>(); // "a>b": a 关注 b
	private final Set<String> marks = new LinkedHashSet<String>(); // "mlove:uid:mid" "mfav:.." "tlove:.." "tfav:.."
	private final Map<String, String> inviteCodes = new HashMap<String, String>(); // code -> 使用者 uid, 未用为 ""
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private JSONObject version;
	private int mStoppedPort; // stop() 之后：重开用的原端口

	/** 启动(每个类加载器一次；停过则在原端口重开)，并把 JVM 的 HTTP 代理指向它。 */
	public static synchronized XiurenServer start() {
		if (sServer == null || sServer.mStoppedPort > 0) {
			try {
				XiurenServer server = sServer != null ? sServer : new XiurenServer();
				if (sServer == null) {
					server.seed(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
				}
				server.mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", server.mStoppedPort), 0);
				server.mHttp.createContext("/", server);
				server.mHttp.setExecutor(Executors.newCachedThreadPool());
				server.mHttp.start();
				server.mStoppedPort = 0;
				sServer = server;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
		return sServer;
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	// ---- 只供测试调用 ----

	/** 断网：停止应答，直到下一次 start()。 */
	public static synchronized void stop() {
		sServer.mStoppedPort = sServer.getPort();
		sServer.mHttp.stop(0);
	}

	/** 充值只能由测试自己调用。 */
	public static void addCredits(String email, double amount) throws Exception {
		synchronized (sServer) {
			JSONObject u = find(sServer.users, "email", email);
			u.put("credits", u.getDouble("credits") + amount);
		}
	}

	public static void addExtvantages(String email, int amount) throws Exception {
		synchronized (sServer) {
			JSONObject u = find(sServer.users, "email", email);
			u.put("extvantages", u.getInt("extvantages") + amount);
		}
	}

	/** 发布新版本；默认报告已安装的 versionCode 1。 */
	public static void setVersion(int versionCode, String versionName, String updateContent) throws Exception {
		synchronized (sServer) {
			sServer.version.put("versionCode", versionCode).put("versionName", versionName).put("updateContent", updateContent);
		}
	}

	/** 网站上"分享照片"发的微博(应用里没有这个入口)，只供测试调用。 */
	public static void sharePhoto(String email, int pid, String content) throws Exception {
		shareFromWeb(email, "photo", pid, content);
	}

	/** 网站上"分享相册"发的微博(应用里没有这个入口)，只供测试调用。 */
	public static void shareAlbum(String email, int aid, String content) throws Exception {
		shareFromWeb(email, "album", aid, content);
	}

	/** 网站发的分享微博：kind 为 "photo" 或 "album"，id 为所分享的照片或相册。 */
	private static void shareFromWeb(String email, String kind, int id, String content) throws Exception {
		synchronized (sServer) {
			JSONObject u = find(sServer.users, "email", email);
			sServer.mblogs.add(0, new JSONObject().put("mid", sServer.nextId++).put("uid", u.getInt("uid")).put("content", content)
					.put("pics", new JSONArray()).put("fwd", 0).put("tid", 0).put(kind, id).put("from", "web")
					.put("time", System.currentTimeMillis()));
		}
	}

	// ---- 种子数据 ----

	private void seed(String text) throws Exception {
		JSONObject s = new JSONObject(text);
		JSONArray a = s.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject u = a.getJSONObject(i);
			String[] blank = {"qq", "msn", "safeEmail", "vantage_honor"};
			for (String k : blank) u.put(k, u.optString(k));
			u.put("domain", u.optString("domain", String.valueOf(u.getInt("uid")))); // 个性域名未改时为 uid
			String[] zero = {"bust", "waist", "hips", "height", "vantage_rank", "extvantages"};
			for (String k : zero) u.put(k, u.optInt(k));
			u.put("credits", u.optDouble("credits", 0));
			u.put("avatar", url(u.getString("avatar")));
			login(u);
			users.add(u);
		}
		a = s.getJSONArray("invite_codes");
		for (int i = 0; i < a.length(); i++) inviteCodes.put(a.getString(i), "");
		a = s.getJSONArray("follows");
		for (int i = 0; i < a.length(); i++) follows.add(a.getJSONArray(i).getInt(0) + ">" + a.getJSONArray(i).getInt(1));
		add(taotus, s.getJSONArray("taotus"));
		add(albums, s.getJSONArray("albums"));
		add(mblogs, s.getJSONArray("mblogs"));
		add(comments, s.getJSONArray("comments"));
		add(messages, s.getJSONArray("messages"));
		for (JSONObject m : mblogs) m.put("fwd", 0).put("from", "android").put("time", parse(m.getString("create_at")));
		for (JSONObject c : comments) c.put("tid", c.optInt("tid")).put("from", "android").put("time", parse(c.getString("create_at")));
		version = s.getJSONObject("version");
	}

	private static void add(List<JSONObject> list, JSONArray a) throws Exception {
		for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
	}

	private static void login(JSONObject u) throws Exception {
		u.put("openid", hex()).put("token", hex()).put("secret", hex());
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			if (path.startsWith("/api/upload")) {
				reply(ex, 200, "application/json; charset=utf-8", upload(path, ex.getRequestHeaders().getFirst("Content-Type"), body));
			} else if (path.startsWith("/pic/")) {
				reply(ex, 200, "image/png", png(path, 96));
			} else if (path.startsWith("/upload/")) {
				byte[] b;
				synchronized (this) {
					b = uploads.get(path.substring(8));
				}
				reply(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
			} else if (path.equals("/download.php")) {
				download(ex);
			} else if (path.startsWith("/apk/")) {
				byte[] apk;
				synchronized (this) {
					apk = zip(Collections.singletonList("version.txt"), version.getString("versionName").getBytes(StandardCharsets.UTF_8));
				}
				reply(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				String[] ca = path.substring(1).split("/");
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
				JSONObject r = null;
				if (ca.length == 2) {
					synchronized (this) {
						r = api(ca[0], ca[1], p);
					}
				}
				if (r == null) {
					reply(ex, 404, "text/plain", new byte[0]);
				} else {
					reply(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
			}
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return p;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	// ---- 接口 controller/action ----

	private JSONObject api(String ctl, String act, Map<String, String> p) throws Exception {
		String key = ctl + "/" + act;
		if (key.equals("user/oauth")) return oauth(p);
		if (key.equals("user/register")) return register(p);
		if (key.equals("user/retrievePassword")) {
			// 未登录时调用，没有可核对的签名
			if (find(users, "email", s(p, "mail_address")) == null) return fail(1, "该邮箱尚未注册");
			return ok("找回密码的邮件已发送");
		}
		if (key.equals("service/version")) {
			return ok(new JSONObject().put("versionCode", version.getInt("versionCode")).put("versionName", version.getString("versionName"))
					.put("updateUrl", "http://127.0.0.1:" + getPort() + "/apk/xiuren.apk").put("updateContent", version.getString("updateContent")));
		}
		JSONObject me = find(users, "openid", p.get("openid"));
		if (me == null || !sign(p, me.getString("token"), me.getString("secret")).equalsIgnoreCase(s(p, "sign"))) {
			return fail(3000, IDENTITY_ERROR);
		}
		int uid = me.getInt("uid");
		if (who(p, me) == null && !key.equals("user/modifyProfile")) return fail(1, "用户不存在");
		switch (key) {
		// ---- user ----
		case "user/info":
			return ok(member(who(p, me), me));
		case "user/getPublicHomeInfo": {
			JSONObject u = who(p, me);
			if (u == null) return fail(1, "用户不存在");
			JSONArray ms = new JSONArray();
			for (JSONObject m : mblogs) if (m.getInt("uid") == u.getInt("uid") && ms.length() < 3) ms.put(mblog(m, me));
			JSONArray as = new JSONArray();
			for (JSONObject al : albums) if (al.getInt("uid") == u.getInt("uid")) as.put(new JSONObject().put("aid", al.getInt("aid")).put("cover_url", cover(al)));
			JSONObject self = new JSONObject().put("credits", me.getDouble("credits")).put("extvantages", me.getInt("extvantages"));
			return ok(new JSONObject().put("mblog", ms).put("user", member(u, me)).put("self", self).put("album", as));
		}
		case "user/getCredits":
		case "user/checkRecharge": {
			JSONObject u = key.equals("user/getCredits") ? who(p, me) : me;
			return ok(new JSONObject().put("credits", u.getDouble("credits")).put("extvantages", u.getInt("extvantages")));
		}
		case "user/getExtvantages":
			return ok(new JSONObject().put("extvantages", who(p, me).getInt("extvantages")));
		case "user/modifyProfile": {
			String nick = s(p, "nickname");
			JSONObject other = find(users, "nickname", nick);
			if (nick.isEmpty() || (other != null && other != me)) return fail(1, "昵称已被使用");
			me.put("nickname", nick).put("gender", s(p, "gender")).put("province", s(p, "province")).put("city", s(p, "city"))
					.put("aboutme", s(p, "aboutme")).put("domain", s(p, "domain")).put("safeEmail", s(p, "safe_email"))
					.put("qq", s(p, "qq")).put("msn", s(p, "msn"));
			if (other == null) me.put("pinyin", nick);
			String[] ints = {"bust", "waist", "hips", "height"};
			for (String k : ints) me.put(k, i(p, k));
			me.put("bday", s(p, "year").isEmpty() ? "" : String.format("%04d-%02d-%02d 00:00:00", i(p, "year"), i(p, "month"), i(p, "day")));
			return ok("修改成功");
		}
		case "user/getFollows": {
			JSONObject u = who(p, me);
			if ("0".equals(p.get("page"))) {
				// @ 联系人选择：自己关注的全部用户，平铺数组
				JSONArray a = new JSONArray();
				for (JSONObject f : users) {
					if (!follows.contains(uid + ">" + f.getInt("uid"))) continue;
					String py = f.optString("pinyin", f.getString("nickname"));
					a.put(new JSONObject().put("uid", f.getInt("uid")).put("avatar", f.getString("avatar")).put("user_type", f.getString("user_type"))
							.put("nickname", f.getString("nickname")).put("nickname_pinyin", py).put("nickname_first", py.substring(0, 1)));
				}
				return ok(a);
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject f : users) if (follows.contains(u.getInt("uid") + ">" + f.getInt("uid"))) l.add(f);
			JSONArray a = new JSONArray();
			for (JSONObject f : page(l, p)) {
				a.put(new JSONObject().put("uid", f.getInt("uid")).put("nickname", f.getString("nickname")).put("avatar", f.getString("avatar"))
						.put("description", f.getString("aboutme")).put("isFollowed", follows.contains(uid + ">" + f.getInt("uid"))));
			}
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("follows", a));
		}
		case "user/getFans": {
			JSONObject u = who(p, me);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject f : users) if (follows.contains(f.getInt("uid") + ">" + u.getInt("uid"))) l.add(f);
			JSONArray a = new JSONArray();
			for (JSONObject f : page(l, p)) {
				double sum = 0;
				for (JSONObject r : rewards) if (r.getInt("from") == f.getInt("uid") && r.getInt("to") == u.getInt("uid")) sum += r.getDouble("money");
				a.put(new JSONObject().put("uid", f.getInt("uid")).put("nickname", f.getString("nickname")).put("avatar", f.getString("avatar"))
						.put("total_contributions", (int) sum));
			}
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("fans", a));
		}
		case "user/addFollow":
		case "user/cancelFollow": {
			JSONObject u = find(users, "uid", i(p, "uid"));
			if (u == null || u == me) return fail(1, "不能关注该用户");
			if (act.equals("addFollow")) follows.add(uid + ">" + u.getInt("uid"));
			else follows.remove(uid + ">" + u.getInt("uid"));
			return ok("操作成功");
		}
		case "user/reward": {
			JSONObject to = find(users, "uid", i(p, "to_uid"));
			double money = Double.parseDouble(s(p, "money").isEmpty() ? "0" : s(p, "money"));
			if (to == null || to == me || money <= 0) return fail(1, "打赏失败");
			if (me.getDouble("credits") < money) return fail(1, "秀人币不足");
			me.put("credits", me.getDouble("credits") - money);
			to.put("credits", to.getDouble("credits") + money * 0.6);
			rewards.add(0, new JSONObject().put("from", uid).put("to", to.getInt("uid")).put("money", money).put("time", System.currentTimeMillis()));
			return ok(new JSONObject().put("credits", me.getDouble("credits")).put("extvantages", me.getInt("extvantages")).put("message", "打赏成功"));
		}
		case "user/getRewards": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : rewards) if (r.getInt("from") == uid || r.getInt("to") == uid) l.add(r);
			JSONArray a = new JSONArray();
			for (JSONObject r : page(l, p)) {
				String text = r.getInt("from") == uid ? "你打赏了@" + nick(r.getInt("to")) + " " + r.getDouble("money") + "秀人币"
						: "@" + nick(r.getInt("from")) + " 打赏了你 " + r.getDouble("money") + "秀人币";
				a.put(new JSONObject().put("content", text).put("create_at", time(r.getLong("time"), "yyyy-MM-dd HH:mm:ss")));
			}
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("rewards", a));
		}
		case "user/buyTaotu":
			return buy(me, find(taotus, "tid", i(p, "tid")));
		case "user/getFavoriteMblogs": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : mblogs) if (marks.contains("mfav:" + uid + ":" + m.getInt("mid"))) l.add(m);
			JSONArray a = new JSONArray();
			for (JSONObject m : page(l, p)) a.put(mblog(m, me));
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("favoriteMblogs", a));
		}
		case "user/getFavoriteTaotus": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : taotus) if (marks.contains("tfav:" + uid + ":" + t.getInt("tid"))) l.add(t);
			return taotuList(l, p);
		}
		// ---- mblog ----
		case "mblog/getMblogList": {
			String sub = s(p, "sub_type");
			int owner = who(p, me).getInt("uid");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : mblogs) {
				int a = m.getInt("uid");
				if ("normal".equals(sub) ? a == uid || follows.contains(uid + ">" + a) : a == owner) l.add(m);
			}
			JSONArray a = new JSONArray();
			for (JSONObject m : page(l, p)) a.put(mblog(m, me));
			return ok(a).put("pagecount", pages(l, p));
		}
		case "mblog/getMblog": {
			JSONObject m = find(mblogs, "mid", i(p, "mid"));
			return m == null ? fail(1, "微博不存在") : ok(mblog(m, me));
		}
		case "mblog/getMblogComments": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : comments) if (c.getInt("mid") == i(p, "mid")) l.add(c);
			JSONArray a = new JSONArray();
			for (JSONObject c : page(l, p)) a.put(comment(c));
			return ok(a).put("pagecount", pages(l, p));
		}
		case "mblog/addMblogComment":
		case "taotu/addTaotuComment": {
			boolean reply = s(p, "type").equals("reply") || s(p, "type").equals("taotuReply");
			String text = key.equals("mblog/addMblogComment") ? s(p, "content") : s(p, "commentContent");
			JSONObject target = reply ? find(comments, "cid", i(p, "cid")) : null;
			int mid = reply ? (target == null ? 0 : target.getInt("mid")) : key.equals("mblog/addMblogComment") ? i(p, "mid") : 0;
			int tid = reply ? (target == null ? 0 : target.getInt("tid")) : key.equals("taotu/addTaotuComment") ? i(p, "to_tid") : 0;
			if (text.trim().isEmpty()) return fail(1, "评论内容不能为空");
			if (find(mblogs, "mid", mid) == null && find(taotus, "tid", tid) == null) return fail(1, "评论的对象不存在");
			comments.add(0, new JSONObject().put("cid", nextId++).put("uid", uid).put("mid", mid).put("tid", tid).put("content", text)
					.put("from", s(p, "from")).put("time", System.currentTimeMillis()));
			return ok("评论成功");
		}
		case "mblog/addMblog": {
			String text = s(p, "content");
			JSONArray pics = new JSONArray();
			for (String u : s(p, "pics").split(",")) if (!u.trim().isEmpty()) pics.put(u.trim());
			if (text.trim().isEmpty() && pics.length() == 0) return fail(1, "内容不能为空");
			return post(me, text, pics, 0, 0, p);
		}
		case "mblog/addMblogForward": {
			JSONObject m = find(mblogs, "mid", i(p, "id"));
			if (m == null) return fail(1, "原微博不存在");
			return post(me, s(p, "message"), new JSONArray(), m.getInt("fwd") > 0 ? m.getInt("fwd") : m.getInt("mid"), 0, p);
		}
		case "taotu/forward": {
			JSONObject t = find(taotus, "tid", i(p, "tid"));
			if (t == null) return fail(1, "套图不存在");
			return post(me, s(p, "content"), new JSONArray(), 0, t.getInt("tid"), p);
		}
		case "mblog/love":
		case "mblog/favorite":
		case "taotu/love":
		case "taotu/favorite": {
			// 微博用 mid，套图用 id；微博点赞用 isLove=true|false，其余用 type=like|cancel 或 get|cancel
			boolean mb = ctl.equals("mblog");
			int id = i(p, mb ? "mid" : "id");
			if (mb ? find(mblogs, "mid", id) == null : find(taotus, "tid", id) == null) return fail(1, "对象不存在");
			String mark = (mb ? "m" : "t") + (act.equals("love") ? "love:" : "fav:") + uid + ":" + id;
			String t = s(p, key.equals("mblog/love") ? "isLove" : "type");
			if (t.equals("true") || t.equals("like") || t.equals("get")) marks.add(mark);
			else marks.remove(mark);
			return ok("操作成功");
		}
		case "mblog/deleteMblog": {
			JSONObject m = find(mblogs, "mid", i(p, "mid"));
			if (m == null || m.getInt("uid") != uid) return fail(1, "只能删除自己的微博");
			mblogs.remove(m);
			return ok("删除成功");
		}
		// ---- taotu ----
		case "taotu/getTaotuList": {
			String type = s(p, "type");
			JSONObject u = "taotu".equals(type) ? who(p, me) : me;
			boolean buyer = "U".equals(me.getString("user_type")) || "V".equals(me.getString("user_type"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : taotus) {
				int o = t.getInt("owner"), pa = t.getInt("partner");
				if (type.equals("all")
						|| type.equals("follow") && (follows.contains(uid + ">" + o) || follows.contains(uid + ">" + pa))
						|| type.equals("mytaotu") && (buyer ? bought(uid, t.getInt("tid")) != null : o == uid || pa == uid)
						|| type.equals("taotu") && (o == u.getInt("uid") || pa == u.getInt("uid"))) {
					l.add(t);
				}
			}
			return taotuList(l, p);
		}
		case "taotu/taotuDetail": {
			JSONObject t = i(p, "tid") > 0 ? find(taotus, "tid", i(p, "tid")) : find(taotus, "title", s(p, "title"));
			return t == null ? fail(1, "套图不存在") : ok(detail(t, me));
		}
		case "taotu/getTaotuComments": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : comments) if (c.getInt("tid") == i(p, "id")) l.add(c);
			JSONArray a = new JSONArray();
			for (JSONObject c : page(l, p)) a.put(comment(c));
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("comments", a));
		}
		// ---- album ----
		case "album/getAlbumsList": {
			JSONArray a = new JSONArray();
			for (JSONObject al : albums) {
				if (al.getInt("uid") == who(p, me).getInt("uid")) {
					a.put(new JSONObject().put("aid", al.getInt("aid")).put("album_name", al.getString("album_name")).put("cover_url", cover(al)));
				}
			}
			return ok(a);
		}
		case "album/getAlbumPhotosList": {
			JSONObject al = find(albums, "aid", i(p, "aid"));
			if (al == null) return fail(1, "相册不存在");
			JSONArray a = new JSONArray();
			JSONArray ph = al.getJSONArray("photos");
			for (int i = 0; i < ph.length(); i++) {
				JSONObject o = ph.getJSONObject(i);
				String u = url(o.getString("name"));
				a.put(new JSONObject().put("pid", o.getInt("pid")).put("album_id", al.getInt("aid")).put("album_name", al.getString("album_name"))
						.put("thumbnail_pic", pic(u)).put("bmiddle_pic", pic(u)).put("original_pic", pic(u))
						.put("ctime", time(parse(o.getString("ctime")), "yy-MM-dd HH:mm")).put("viewCount", o.getInt("views"))
						.put("commentCount", o.getInt("comments")).put("loveCount", o.getInt("loves")).put("photo_desc", o.getString("desc")));
			}
			return ok(a);
		}
		// ---- message ----
		case "message/getSystemMessages": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : messages) if (m.getInt("uid") == 0 || m.getInt("uid") == uid) l.add(m);
			JSONArray a = new JSONArray();
			for (JSONObject m : page(l, p)) {
				a.put(new JSONObject().put("uid", m.getInt("uid")).put("id", m.getInt("id")).put("title", m.getString("title"))
						.put("content", m.getString("content")).put("create_at", m.getString("create_at")));
			}
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("systemMessage", a));
		}
		case "message/getAtMeMblogList": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : mblogs) if (m.getInt("uid") != uid && m.getString("content").contains("@" + me.getString("nickname"))) l.add(m);
			JSONArray a = new JSONArray();
			for (JSONObject m : page(l, p)) a.put(mblog(m, me));
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("atMeMblogs", a));
		}
		case "message/getAtMeCommentList": {
			// 评论我的微博的，以及内容里 @我 的评论
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : comments) {
				JSONObject m = find(mblogs, "mid", c.getInt("mid"));
				if (c.getInt("uid") != uid && (m != null && m.getInt("uid") == uid || c.getString("content").contains("@" + me.getString("nickname")))) l.add(c);
			}
			JSONArray a = new JSONArray();
			for (JSONObject c : page(l, p)) {
				JSONObject m = find(mblogs, "mid", c.getInt("mid"));
				JSONObject u = find(users, "uid", c.getInt("uid"));
				a.put(new JSONObject().put("cid", c.getInt("cid")).put("uid", c.getInt("uid")).put("nickname", u.getString("nickname"))
						.put("content", c.getString("content")).put("createAt", time(c.getLong("time"), "yy-MM-dd HH:mm"))
						.put("avatar_thumb", u.getString("avatar")).put("from_mblog", m == null ? "" : m.getString("content"))
						.put("from_mblogId", String.valueOf(m == null ? 0 : m.getInt("mid"))));
			}
			return ok(new JSONObject().put("pagecount", pages(l, p)).put("atMeComment", a));
		}
		case "message/getPayList":
		case "message/getIncomeList":
			return records(me, act.equals("getIncomeList"), p);
		case "message/feedback":
			if (s(p, "content").trim().isEmpty()) return fail(1, "反馈内容不能为空");
			feedbacks.add(new JSONObject().put("uid", uid).put("content", s(p, "content")).put("time", System.currentTimeMillis()));
			return ok("感谢您的反馈");
		}
		return null;
	}

	private JSONObject oauth(Map<String, String> p) throws Exception {
		JSONObject u = find(users, "email", s(p, "email"));
		if (u == null || !u.getString("password").equalsIgnoreCase(s(p, "password"))) return fail(1, "邮箱或密码错误");
		return ok(new JSONObject().put("access_token", u.getString("token")).put("secret", u.getString("secret"))
				.put("expires", System.currentTimeMillis() + VALID_MS).put("uid", u.getInt("uid")).put("email", u.getString("email"))
				.put("openid", u.getString("openid")).put("nickname", u.getString("nickname")).put("user_type", u.getString("user_type"))
				.put("credits", u.getDouble("credits")).put("extvantages", u.getInt("extvantages")));
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		// 未登录时调用，没有可核对的签名
		String email = s(p, "email"), nick = s(p, "nickname"), type = s(p, "user_type"), code = s(p, "invited_code");
		if (!email.contains("@") || nick.isEmpty() || s(p, "password").isEmpty()) return fail(1, "注册信息不完整");
		if (find(users, "email", email) != null) return fail(1, "该邮箱已被注册");
		if (find(users, "nickname", nick) != null) return fail(1, "该昵称已被使用");
		if ("2".equals(s(p, "regtype"))) {
			if (!"M".equals(type) && !"G".equals(type)) return fail(1, "请选择模特或摄影师");
			if (!"".equals(inviteCodes.get(code))) return fail(1, "邀请码无效");
		} else {
			type = "U";
		}
		int uid = nextId++;
		JSONObject u = new JSONObject().put("uid", uid).put("email", email).put("password", s(p, "password")).put("nickname", nick)
				.put("pinyin", nick).put("user_type", type).put("gender", "").put("avatar", url("avatar_default")).put("aboutme", "")
				.put("province", "").put("city", "").put("bday", "").put("activity", 0).put("vantages", 0).put("domain", String.valueOf(uid)).put("qq", "")
				.put("msn", "").put("safeEmail", "").put("vantage_honor", "").put("vantage_rank", 0).put("bust", 0).put("waist", 0)
				.put("hips", 0).put("height", 0).put("credits", 0.0).put("extvantages", 0);
		login(u);
		users.add(u);
		if (type.equals("M") || type.equals("G")) inviteCodes.put(code, String.valueOf(u.getInt("uid")));
		return ok("注册成功");
	}

	private JSONObject post(JSONObject me, String text, JSONArray pics, int fwd, int tid, Map<String, String> p) throws Exception {
		mblogs.add(0, new JSONObject().put("mid", nextId++).put("uid", me.getInt("uid")).put("content", text).put("pics", pics)
				.put("fwd", fwd).put("tid", tid).put("from", s(p, "from")).put("time", System.currentTimeMillis()));
		return ok("发布成功");
	}

	private JSONObject buy(JSONObject me, JSONObject t) throws Exception {
		if (t == null) return fail(1, "套图不存在");
		int uid = me.getInt("uid");
		if (t.getInt("owner") == uid || t.getInt("partner") == uid) return fail(1, "这是您自己的作品");
		JSONObject b = bought(uid, t.getInt("tid"));
		if (b != null && b.getLong("time") + VALID_MS > System.currentTimeMillis()) return fail(1, "您已购买过，无需重复购买");
		int price = preferential(uid, t) ? t.getInt("real_needed") : t.getInt("needed");
		int sale = t.getInt("sale_type");
		String unit = sale == 21 ? "extvantages" : "credits";
		if (sale == 31) price = 0;
		if (me.getDouble(unit) < price) return fail(1, sale == 21 ? "积分不足" : "秀人币不足");
		JSONObject owner = find(users, "uid", t.getInt("owner"));
		if (sale == 21) {
			me.put(unit, me.getInt(unit) - price);
			owner.put(unit, owner.getInt(unit) + (int) (price * 0.7));
		} else {
			me.put(unit, me.getDouble(unit) - price);
			owner.put(unit, owner.getDouble(unit) + price * 0.7);
		}
		purchases.add(0, new JSONObject().put("uid", uid).put("tid", t.getInt("tid")).put("price", price).put("unit", sale == 21 ? "积分" : "秀人币")
				.put("time", System.currentTimeMillis()));
		return ok("购买成功");
	}

	private JSONObject bought(int uid, int tid) throws Exception {
		for (JSONObject b : purchases) if (b.getInt("uid") == uid && b.getInt("tid") == tid) return b;
		return null;
	}

	/** 视频的优惠价：买过与之匹配的套图 (relTaotu) 才能享受。 */
	private boolean preferential(int uid, JSONObject t) throws Exception {
		JSONObject rel = find(taotus, "title", t.getString("relTaotu"));
		return rel != null && bought(uid, rel.getInt("tid")) != null;
	}

	private JSONObject records(JSONObject me, boolean income, Map<String, String> p) throws Exception {
		int uid = me.getInt("uid");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject b : purchases) {
			if (b.getInt("price") == 0) continue; // 免费的不记账
			JSONObject t = find(taotus, "tid", b.getInt("tid"));
			String title = "《" + t.getString("title") + "》";
			if (!income && b.getInt("uid") == uid) {
				l.add(rec("购买支出", "购买" + title + "支出" + b.getInt("price") + b.getString("unit"), b));
			} else if (income && t.getInt("owner") == uid) {
				l.add(rec("销售收入", b.getInt("price") * 0.7 + b.getString("unit") + "：@" + nick(b.getInt("uid")) + " 购买了" + title, b));
			}
		}
		for (JSONObject r : rewards) {
			if (!income && r.getInt("from") == uid) {
				l.add(rec("打赏支出", "打赏@" + nick(r.getInt("to")) + " " + r.getDouble("money") + "秀人币", r));
			} else if (income && r.getInt("to") == uid) {
				l.add(rec("打赏收入", r.getDouble("money") * 0.6 + "秀人币：@" + nick(r.getInt("from")) + " 打赏了你", r));
			}
		}
		Collections.sort(l, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		JSONArray a = new JSONArray();
		for (JSONObject r : page(l, p)) {
			a.put(new JSONObject().put("uid", uid).put("action", r.getString("action")).put("content", r.getString("content"))
					.put("create_at", time(r.getLong("time"), "yyyy-MM-dd HH:mm:ss")));
		}
		return ok(new JSONObject().put("pagecount", pages(l, p)).put("records", a));
	}

	private static JSONObject rec(String action, String content, JSONObject from) throws Exception {
		return new JSONObject().put("action", action).put("content", content).put("time", from.getLong("time"));
	}

	// ---- 回复里的对象 ----

	private JSONObject member(JSONObject u, JSONObject me) throws Exception {
		int uid = u.getInt("uid");
		int mc = 0, tc = 0, fo = 0, fa = 0;
		for (JSONObject m : mblogs) if (m.getInt("uid") == uid) mc++;
		for (JSONObject t : taotus) if (t.getInt("owner") == uid || t.getInt("partner") == uid) tc++;
		for (JSONObject o : users) {
			if (follows.contains(uid + ">" + o.getInt("uid"))) fo++;
			if (follows.contains(o.getInt("uid") + ">" + uid)) fa++;
		}
		JSONObject j = new JSONObject();
		String[] keys = {"nickname", "uid", "domain", "email", "safeEmail", "gender", "user_type", "activity", "vantages", "vantage_honor",
				"vantage_rank", "credits", "extvantages", "bust", "waist", "hips", "height", "aboutme", "province", "city", "qq", "msn", "bday"};
		for (String k : keys) j.put(k, u.get(k));
		return j.put("avatar_thumb", u.getString("avatar")).put("avatar_middle", u.getString("avatar")).put("avatar_original", u.getString("avatar"))
				.put("mblog_count", mc).put("taotu_count", tc).put("follow_count", fo).put("fans_count", fa)
				.put("isFollowed", follows.contains(me.getInt("uid") + ">" + uid));
	}

	private JSONObject mblog(JSONObject m, JSONObject me) throws Exception {
		int mid = m.getInt("mid");
		JSONObject u = find(users, "uid", m.getInt("uid"));
		int fw = 0, cc = 0;
		for (JSONObject o : mblogs) if (o.getInt("fwd") == mid) fw++;
		for (JSONObject c : comments) if (c.getInt("mid") == mid) cc++;
		JSONArray pics = new JSONArray();
		JSONArray src = m.getJSONArray("pics");
		for (int i = 0; i < src.length(); i++) pics.put(pic(url(src.getString(i))));
		JSONObject t = find(taotus, "tid", m.getInt("tid"));
		JSONObject f = find(mblogs, "mid", m.getInt("fwd"));
		Object pl = pics.length() == 0 ? "" : pics;
		return new JSONObject().put("mid", mid).put("uid", u.getInt("uid")).put("nickname", u.getString("nickname"))
				.put("avatar_thumb", u.getString("avatar")).put("content", m.getString("content")).put("from", m.getString("from"))
				.put("thumbnail_pics", pl).put("bmiddle_pics", pl).put("original_pics", pl)
				.put("taotu", t == null ? "" : card(t)).put("shareAlbum", m.optInt("album") > 0 ? album(m.getInt("album")) : "").put("sharePhoto", m.optInt("photo") > 0 ? photo(m.getInt("photo")) : "")
				.put("forwardMblog", f == null ? "" : mblog(f, me))
				.put("loves", count("mlove:", mid)).put("forwards", fw).put("comments", cc)
				.put("isLove", marks.contains("mlove:" + me.getInt("uid") + ":" + mid))
				.put("isFavorite", marks.contains("mfav:" + me.getInt("uid") + ":" + mid))
				.put("create_at", time(m.getLong("time"), "yyyy-MM-dd HH:mm:ss"));
	}

	private JSONObject photo(int pid) throws Exception {
		for (JSONObject al : albums) {
			JSONArray ph = al.getJSONArray("photos");
			for (int i = 0; i < ph.length(); i++) {
				if (ph.getJSONObject(i).getInt("pid") != pid) continue;
				String u = url(ph.getJSONObject(i).getString("name"));
				return new JSONObject().put("album_id", al.getInt("aid")).put("pid", pid).put("uid", al.getInt("uid"))
						.put("nickname", nick(al.getInt("uid"))).put("album_name", al.getString("album_name"))
						.put("thumbnail_pic", pic(u)).put("bmiddle_pic", pic(u)).put("original_pic", pic(u));
			}
		}
		return null;
	}

	private JSONObject album(int aid) throws Exception {
		JSONObject al = find(albums, "aid", aid);
		JSONArray ph = al.getJSONArray("photos"), names = new JSONArray();
		int views = 0, loves = 0, comments = 0, shares = 0;
		for (int i = 0; i < ph.length(); i++) {
			names.put(ph.getJSONObject(i).getString("name"));
			views += ph.getJSONObject(i).getInt("views");
			loves += ph.getJSONObject(i).getInt("loves");
			comments += ph.getJSONObject(i).getInt("comments");
		}
		for (JSONObject m : mblogs) if (m.optInt("album") == aid) shares++;
		return new JSONObject().put("aid", aid).put("uid", al.getInt("uid")).put("nickname", nick(al.getInt("uid")))
				.put("album_name", al.getString("album_name")).put("createAt", ph.length() == 0 ? "" : ph.getJSONObject(0).getString("ctime"))
				.put("views", views).put("loves", loves).put("comments", comments).put("shares", shares)
				.put("thumbnail_pics", pics(names)).put("bmiddle_pics", pics(names)).put("original_pics", pics(names));
	}

	private JSONObject card(JSONObject t) throws Exception {
		return new JSONObject().put("tid", t.getInt("tid")).put("uid", t.getInt("owner")).put("title", t.getString("title"))
				.put("ptype", t.getString("ptype")).put("sold_count", sold(t, 0)).put("cover_thumb", pic(url(t.getString("cover"))))
				.put("thumbnail_pics", pics(t.getJSONArray("thumbs")));
	}

	private JSONObject comment(JSONObject c) throws Exception {
		JSONObject u = find(users, "uid", c.getInt("uid"));
		return new JSONObject().put("cid", c.getInt("cid")).put("uid", u.getInt("uid")).put("nickname", u.getString("nickname"))
				.put("owner_avatar", u.getString("avatar")).put("content", c.getString("content")).put("from", c.getString("from"))
				.put("createAt", time(c.getLong("time"), "yy-MM-dd HH:mm"));
	}

	private JSONObject taotuList(List<JSONObject> l, Map<String, String> p) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject t : page(l, p)) {
			JSONObject o = find(users, "uid", t.getInt("owner"));
			JSONObject pa = find(users, "uid", t.getInt("partner"));
			a.put(new JSONObject().put("uid", o.getInt("uid")).put("tid", t.getInt("tid")).put("nickname", o.getString("nickname"))
					.put("title", t.getString("title")).put("cover_thumb_url", url(t.getString("cover"))).put("user_type", o.getString("user_type"))
					.put("description", t.getString("description")).put("partner_nickname", pa == null ? "" : pa.getString("nickname"))
					.put("partner_userType", pa == null ? "" : pa.getString("user_type")).put("sold_count", sold(t, 0)));
		}
		return ok(new JSONObject().put("taotus", a).put("pagecount", pages(l, p)));
	}

	private JSONObject detail(JSONObject t, JSONObject me) throws Exception {
		int tid = t.getInt("tid"), uid = me.getInt("uid");
		JSONObject o = find(users, "uid", t.getInt("owner"));
		JSONObject pa = find(users, "uid", t.getInt("partner"));
		int cc = 0, fw = 0;
		for (JSONObject c : comments) if (c.getInt("tid") == tid) cc++;
		for (JSONObject m : mblogs) if (m.getInt("tid") == tid) fw++;
		JSONObject b = bought(uid, tid);
		boolean own = o.getInt("uid") == uid || pa != null && pa.getInt("uid") == uid;
		long left = b == null ? 0 : b.getLong("time") + VALID_MS - System.currentTimeMillis();
		JSONArray samples = t.getJSONArray("samples");
		JSONObject d = new JSONObject().put("tid", tid).put("owner_uid", o.getInt("uid")).put("owner_nickname", o.getString("nickname"))
				.put("owner_user_type", o.getString("user_type")).put("title", t.getString("title")).put("description", t.getString("description"))
				.put("taotu_issue", t.getString("taotu_issue")).put("loveCount", count("tlove:", tid)).put("commentCount", cc)
				.put("forwardCount", fw).put("sold_count", sold(t, 0))
				.put("cover_thumb", pic(url(t.getString("cover")))).put("cover_thumb_real", pic(url(t.getString("cover"))))
				.put("samples", new JSONObject().put("thumbnails", pics(samples)).put("originals", pics(samples)))
				.put("thumbs", pics(t.getJSONArray("thumbs")));
		if (pa != null) d.put("partner_nickname", pa.getString("nickname")).put("partner_userType", pa.getString("user_type"));
		String[] same = {"ptype", "sale_type", "needed", "real_needed", "item_num", "size", "format", "duration", "relTaotu"};
		for (String k : same) d.put(k, t.get(k));
		return d.put("create_at", time(parse(t.getString("create_at")), "yy-MM-dd HH:mm"))
				.put("isFavorite", marks.contains("tfav:" + uid + ":" + tid)).put("isLove", marks.contains("tlove:" + uid + ":" + tid))
				.put("credits", me.getDouble("credits")).put("extvantages", me.getInt("extvantages"))
				.put("tday_sold", sold(t, 1)).put("yday_sold", sold(t, 2) - sold(t, 1)).put("month_sold", sold(t, 30))
				.put("isOwnerTaotu", own).put("downloadUrl", own || left > 0 ? DOWNLOAD + "?tid=" + tid + "&file=" + t.getString("file") : "")
				.put("isBuy", b == null ? 0 : 1).put("isExpired", b != null && left <= 0 ? 1 : 0)
				.put("enjoy_preferential", preferential(uid, t)).put("remainingTime", (int) Math.max(0, left / 1000));
	}

	/** 售出数量；days>0 时只数最近 days 天内的。 */
	private int sold(JSONObject t, int days) throws Exception {
		int n = 0;
		long since = System.currentTimeMillis() - days * 24L * 3600 * 1000;
		for (JSONObject b : purchases) if (b.getInt("tid") == t.getInt("tid") && (days == 0 || b.getLong("time") > since)) n++;
		return n;
	}

	private int count(String prefix, int id) {
		int n = 0;
		for (String m : marks) if (m.startsWith(prefix) && m.endsWith(":" + id)) n++;
		return n;
	}

	private static Object cover(JSONObject album) throws Exception {
		JSONArray ph = album.getJSONArray("photos");
		return ph.length() == 0 ? "" : pic(url(ph.getJSONObject(0).getString("name")));
	}

	private static JSONObject pic(String url) throws Exception {
		return new JSONObject().put("url", url);
	}

	private static JSONArray pics(JSONArray names) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < names.length(); i++) a.put(pic(url(names.getString(i))));
		return a;
	}

	private static String url(String name) {
		return name.startsWith("http") ? name : PIC + name + ".png";
	}

	// ---- 上传与下载 ----

	private byte[] upload(String path, String type, byte[] body) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		String ext = null;
		byte[] file = null;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		byte[] delim = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int head = at + delim.length + 2;
			int next = indexOf(body, delim, head);
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			if (next < 0 || split < 0 || split > next) break;
			String h = new String(body, head, split - head, StandardCharsets.UTF_8);
			byte[] v = java.util.Arrays.copyOfRange(body, split + 4, next - 2);
			String name = h.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (h.contains("filename=\"")) {
				file = v;
				String fn = h.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".jpg";
			} else {
				fields.put(name, new String(v, StandardCharsets.UTF_8));
			}
			at = next;
		}
		synchronized (this) {
			JSONObject u = find(users, "uid", Integer.parseInt(fields.containsKey("xiuren_uid") ? fields.get("xiuren_uid") : "0"));
			if (u == null || file == null || file.length == 0) return new JSONObject().put("status", 0).put("datas", "上传失败").toString().getBytes(StandardCharsets.UTF_8);
			String name = (nextId++) + ext;
			uploads.put(name, file);
			if (path.contains("Avater")) u.put("avatar", UPLOAD + name);
			return new JSONObject().put("status", 1).put("datas", UPLOAD + name).toString().getBytes(StandardCharsets.UTF_8);
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** 已购买(未过期)或自己的套图文件；签名与接口相同，按原样(未解码)的查询参数计算。 */
	private void download(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1));
		}
		byte[] b = null;
		synchronized (this) {
			JSONObject me = find(users, "openid", q.get("openid"));
			JSONObject t = find(taotus, "tid", Integer.parseInt(q.get("tid")));
			if (me != null && t != null && sign(q, me.getString("token"), me.getString("secret")).equalsIgnoreCase(String.valueOf(q.get("sign")))
					&& t.getString("file").equals(q.get("file")) && detail(t, me).getString("downloadUrl").length() > 0) {
				b = files.get(t.getString("file"));
				if (b == null) {
					List<String> names = new ArrayList<String>();
					for (int i = 1; i <= t.getInt("item_num"); i++) names.add(String.format("%s_%02d.png", t.getString("file").replace(".zip", ""), i));
					b = zip(names, null);
					files.put(t.getString("file"), b);
				}
			}
		}
		if (b == null) {
			reply(ex, 403, "text/plain", new byte[0]);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			reply(ex, 200, "application/zip", b);
			return;
		}
		String[] se = range.replace("bytes=", "").split("-");
		int start = Integer.parseInt(se[0]);
		int end = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), b.length - 1) : b.length - 1;
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + b.length);
		reply(ex, 206, "application/zip", java.util.Arrays.copyOfRange(b, start, Math.max(start, end + 1)));
	}

	/** 每个名字一张图；text 不为空时只放一个文本文件。 */
	private static byte[] zip(List<String> names, byte[] text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		for (String n : names) {
			ZipEntry e = new ZipEntry(n);
			e.setTime(0);
			z.putNextEntry(e);
			z.write(text != null ? text : png(n, 64));
			z.closeEntry();
		}
		z.close();
		return out.toByteArray();
	}

	/** 纯色 PNG 占位图，颜色由名字决定。 */
	private static byte[] png(String key, int size) throws Exception {
		int rgb = key.hashCode() & 0xffffff;
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int o = y * (size * 3 + 1) + 1 + x * 3;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(be(data.length));
		out.write(t);
		out.write(data);
		out.write(be((int) crc.getValue()));
	}

	private static byte[] be(int v) {
		return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	// ---- 小工具 ----

	/** 与 Xiuren.getSignature 相同：所有 "k=v"(不含 sign) 加 "access_token=token"，排序后连起来，再加 secret，取 MD5。 */
	private static String sign(Map<String, String> p, String token, String secret) throws Exception {
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("sign")) l.add(e.getKey() + "=" + e.getValue());
		l.add("access_token=" + token);
		Collections.sort(l);
		StringBuilder sb = new StringBuilder();
		for (String s : l) sb.append(s);
		sb.append(secret);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private static JSONObject ok(Object datas) throws Exception {
		return new JSONObject().put("o_code", 0).put("o_msg", "ok").put("datas", datas);
	}

	private static JSONObject fail(int code, String msg) throws Exception {
		return new JSONObject().put("o_code", code).put("o_msg", msg).put("datas", msg);
	}

	private static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject o : list) if (value != null && String.valueOf(value).equals(o.opt(key) == null ? null : String.valueOf(o.opt(key)))) return o;
		return null;
	}

	/** 参数 nickname 指的用户；没有(空或 null)时是调用者自己。 */
	private JSONObject who(Map<String, String> p, JSONObject me) {
		String n = s(p, "nickname");
		if (n.isEmpty() || n.equals("null")) return me;
		return find(users, "nickname", n);
	}

	private String nick(int uid) throws Exception {
		return find(users, "uid", uid).getString("nickname");
	}

	private static String s(Map<String, String> p, String k) {
		return p.get(k) == null ? "" : p.get(k);
	}

	private static int i(Map<String, String> p, String k) {
		try {
			return Integer.parseInt(s(p, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int size = i(p, "limit") > 0 ? i(p, "limit") : PAGE;
		int from = (Math.max(1, i(p, "page")) - 1) * size;
		return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	private static int pages(List<?> l, Map<String, String> p) {
		int size = i(p, "limit") > 0 ? i(p, "limit") : PAGE;
		return Math.max(1, (l.size() + size - 1) / size);
	}

	private static long parse(String date) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
	}

	private static String time(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(t);
	}
}
