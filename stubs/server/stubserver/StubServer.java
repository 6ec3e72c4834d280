// Stand-in of the app's backend: an in-memory HTTP server on 127.0.0.1:8090, plus the calls a test makes for the world.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	static final String BASE = "http://server.example:8090/files/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, Function<Map<String, String>, Map<String, Object>>> ROUTES = new HashMap<>();
	static final Map<String, Map<String, String>> members = new LinkedHashMap<>(), elders = new LinkedHashMap<>();
	static final List<Map<String, String>> binds = new ArrayList<>();
	static final Map<String, String> tokens = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static Map<String, String> last;
	static HttpServer server;
	static int seq = 1000;
	static final Random RANDOM = new Random();

	static {
		Account.routes();
		Binds.routes();
		Remote.routes();
		Photos.routes();
		Shop.routes();
	}

	private StubServer() {
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8090), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized void reset() {
		members.clear();
		elders.clear();
		binds.clear();
		tokens.clear();
		files.clear();
		last = null;
		Account.clear();
		Binds.clear();
		Remote.clear();
		Photos.clear();
		Shop.clear();
	}

	public static synchronized String smsCode(String phone) {
		Map<String, String> c = Account.codes.get(phone);
		return c == null ? null : c.get("code");
	}

	/** A member who signed up through a third party (loginType 2) with no phone; returns its member_num. */
	public static synchronized String addThirdPartyMember(String nickname, String password) {
		String id = next(), num = String.valueOf(10000000 + seq);
		members.put(id, rec("member_id", id, "member_num", num, "nickname", nickname, "password", password, "phone", "", "head_photo", "",
				"sex", "0", "signature", "", "loginType", "2", "home_page_url", ""));
		return num;
	}

	public static synchronized Map<String, String> profile(String phoneOrNum) {
		return new HashMap<>(find(members.values(), x -> phoneOrNum.equals(x.get("phone")) || phoneOrNum.equals(x.get("member_num"))));
	}

	public static synchronized String registerElder(String number, String name, String... functionKeys) {
		List<Map<String, String>> links = new ArrayList<>();
		for (String k : functionKeys) {
			links.add(rec("type_key", k, "type_val", Binds.LABELS.getOrDefault(k, k), "type_icon", BASE + "icon_" + k + ".png"));
		}
		String id = next();
		elders.put(id, rec("parent_id", id, "phone", number, "account", String.valueOf(20000000 + seq), "name", name,
				"head_photo", "", "love_star", "0", "vip_until", "0", "remote_items2", js(Map.of("links", links))));
		return id;
	}

	public static synchronized void requestBind(String elderNumber, String memberPhoneOrNum) {
		Map<String, String> e = elder(elderNumber), m = find(members.values(), x -> memberPhoneOrNum.equals(x.get("phone")) || memberPhoneOrNum.equals(x.get("member_num")));
		binds.add(rec("member_id", m.get("member_id"), "parent_id", e.get("parent_id"), "remark", e.get("name"), "head_photo", "",
				"status", "0", "apply_id", e.get("parent_id")));
	}

	/** The elder's side accepts the member's pending request. */
	public static synchronized void acceptBind(String elderNumber, String memberPhoneOrNum) {
		bind(profile(memberPhoneOrNum).get("member_id"), elder(elderNumber).get("parent_id")).put("status", "1");
	}

	public static synchronized String addPost(String memberId, String title, int photos) {
		return Photos.seed(members.get(memberId), title, photos);
	}

	public static synchronized void addUnread(String parentId, String fromId, String otherType) {
		Binds.unread.add(rec("user_id", parentId, "from_id", fromId, "other_type", otherType));
	}

	public static synchronized int unreadCount(String parentId) {
		return (int) Binds.unread.stream().filter(u -> parentId.equals(u.get("user_id"))).count();
	}

	public static synchronized int gpsRequests(String parentId) {
		return (int) Binds.gps.stream().filter(parentId::equals).count();
	}

	public static synchronized void addTrackPoint(String parentId, long timeMillis, double lat, double lng, double speed) {
		Binds.track.add(new LinkedHashMap<>(Map.of("parent_id", parentId, "ms", timeMillis, "Latitude", lat, "Longitude", lng, "Speed", speed)));
	}

	public static synchronized void addHeartRate(String parentId, long timeMillis, int rate) {
		Remote.rates.add(rec("parent_id", parentId, "ms", String.valueOf(timeMillis), "rate", String.valueOf(rate)));
	}

	public static synchronized void addSteps(String parentId, long timeMillis, int steps, double mileage, double calorie) {
		Remote.steps.add(rec("parent_id", parentId, "ms", String.valueOf(timeMillis), "step_number", String.valueOf(steps),
				"mileage", String.valueOf(mileage), "calorie", String.valueOf(calorie)));
	}

	public static synchronized void addCall(String parentId, String phone, String source, String mark, long timeMillis) {
		Remote.calls.add(rec("id", next(), "parent_id", parentId, "phone", phone, "source", source, "mark", mark, "ms", String.valueOf(timeMillis)));
	}

	public static synchronized void setVipPrice(int itemId, String itemName, String itemPrice, int months) {
		Remote.prices.put(String.valueOf(itemId), rec("item_id", String.valueOf(itemId), "item_name", itemName, "item_price", itemPrice, "months", String.valueOf(months)));
	}

	public static synchronized void markPaid(String orderNo) {
		Shop.paid(orderNo);
	}

	public static synchronized String addCategory(String name, int sort) {
		String id = next();
		Shop.categories.add(rec("id", id, "sort", String.valueOf(sort), "catName", name));
		return id;
	}

	public static synchronized String addGoods(String catId, String name, String price, String orgPrice, int store, String goodsImg, String detailUrl) {
		String id = next(), now = time(System.currentTimeMillis());
		Shop.goods.put(id, rec("id", id, "catId", catId, "goodsName", name, "keyword", name, "price", price, "orgPrice", orgPrice,
				"store", String.valueOf(store), "goodsImg", goodsImg, "detailUrl", detailUrl, "browseNum", "0", "merchId", "",
				"onsale", "1", "createTime", now, "saleTime", now));
		return id;
	}

	public static synchronized void addAdvert(String title, String desc, String webUrl, String img, String otherId, String advType) {
		Shop.adverts.add(rec("advTitle", title, "advDesc", desc, "webUrl", webUrl, "advImg", img, "otherId", otherId, "advType", advType));
	}

	public static synchronized void addService(String serviceName, String servicePic) {
		Shop.services.add(rec("serviceName", serviceName, "servicePic", servicePic));
	}

	public static synchronized String addServiceOrder(String memberId, String orderName, String sumPrice, String serviceTime) {
		return Shop.serviceOrder(memberId, orderName, sumPrice, serviceTime).get("orderNo");
	}

	public static synchronized void setServiceOrderStatus(String orderNo, String status) {
		find(Shop.o2o, o -> o.get("orderNo").equals(orderNo)).put("status", status);
	}

	public static synchronized void shipOrder(String orderNo) {
		Shop.orders.get(orderNo).putAll(rec("status", "4", "statusStr", "已发货", "deliverTime", time(System.currentTimeMillis())));
	}

	public static synchronized String addProperty(String name, String address) {
		String id = next();
		Account.properties.add(rec("property_id", id, "property_name", name, "address", address));
		return id;
	}

	public static synchronized void addMessage(String memberId, String type, String content, String headPhoto) {
		Account.messages.add(rec("memberId", memberId, "messageId", next(), "type", type, "content", content, "headPhoto", headPhoto,
				"createTime", time(System.currentTimeMillis())));
	}

	public static synchronized void addRelease(int versionCode, String apkUrl, String content, int updateType) {
		Account.releases.add(rec("server_ver_code", String.valueOf(versionCode), "apk_url", apkUrl, "update_content", content,
				"update_type", String.valueOf(updateType)));
	}

	public static synchronized String addFile(String fileName, byte[] data) {
		return save(fileName, data);
	}

	public static synchronized List<Map<String, String>> opinions() {
		return new ArrayList<>(Account.opinions);
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().replaceAll("/+", "/"), type = "application/json;charset=UTF-8";
		byte[] out;
		int code = 200;
		try {
			if (path.startsWith("/files/")) {
				synchronized (StubServer.class) {
					out = files.get(path.substring(7));
				}
				type = URLConnection.guessContentTypeFromName(path);
				if (out == null) {
					code = 404;
					out = new byte[0];
				}
			} else {
				int i = path.indexOf("/api/");
				Function<Map<String, String>, Map<String, Object>> h = i < 0 ? null : ROUTES.get(path.substring(i + 5));
				if (h == null) {
					code = 404;
					out = js(fail(1, "NOT_FOUND")).getBytes(StandardCharsets.UTF_8);
				} else {
					Map<String, String> p = params(x);
					synchronized (StubServer.class) {
						out = js(h.apply(p)).getBytes(StandardCharsets.UTF_8);
					}
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			out = js(fail(1, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(out);
		}
	}

	static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
		if (ct != null && ct.startsWith("multipart/") && b.find()) {
			multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), p);
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static void multipart(byte[] b, byte[] d, Map<String, String> p) {
		int i = find(b, d, 0);
		while (i >= 0 && i + d.length + 1 < b.length && b[i + d.length] != '-') {
			int h = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i), n = h < 0 ? -1 : find(b, d, h + 4);
			if (n < 0) {
				return;
			}
			String head = new String(b, i, h - i, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				byte[] v = Arrays.copyOfRange(b, h + 4, n - 2);
				if (!file.find()) {
					p.put(name.group(1), new String(v, StandardCharsets.UTF_8));
				} else if (v.length > 0) {
					p.put("@" + name.group(1), save(file.group(1), v));
				}
			}
			i = n;
		}
	}

	static int find(byte[] a, byte[] k, int from) {
		outer: for (int i = from; i <= a.length - k.length; i++) {
			for (int j = 0; j < k.length; j++) {
				if (a[i + j] != k[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static synchronized String save(String fileName, byte[] data) {
		int dot = fileName.lastIndexOf('.');
		String name = "f" + next() + (dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase());
		files.put(name, data);
		return BASE + name;
	}

	static String next() {
		return String.valueOf(++seq);
	}

	static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = fail(0, "SUCCEED");
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> fail(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ret_code", code);
		m.put("ret_msg", msg);
		return m;
	}

	static String js(Object o) {
		return GSON.toJson(o);
	}

	static Map<String, String> obj(String json) {
		Map<String, String> m = json == null ? null : GSON.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
		return m == null ? new HashMap<>() : m;
	}

	static List<Map<String, String>> arr(String json) {
		List<Map<String, String>> l = json == null ? null : GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
		}.getType());
		return l == null ? new ArrayList<>() : l;
	}

	static <T> T find(Iterable<T> l, Predicate<T> p) {
		for (T t : l) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}

	static <T> List<T> page(List<T> l, String no, String size) {
		int n = no == null || no.isEmpty() ? 1 : Integer.parseInt(no), s = size == null || size.isEmpty() ? l.size() : Integer.parseInt(size);
		int from = Math.min(l.size(), Math.max(0, (n - 1) * s));
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + s)));
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static long ms(Map<String, String> r) {
		return Long.parseLong(r.get("ms"));
	}

	static Map<String, String> member(String id) {
		Map<String, String> m = id == null ? null : members.get(id);
		if (m != null) {
			last = m;
		}
		return m;
	}

	static Map<String, String> elder(String number) {
		return number == null ? null : find(elders.values(), e -> number.equals(e.get("phone")) || number.equals(e.get("account")));
	}

	static Map<String, String> bind(String memberId, String parentId) {
		return find(binds, b -> b.get("member_id").equals(memberId) && b.get("parent_id").equals(parentId));
	}

	static boolean bound(String memberId, String parentId) {
		Map<String, String> b = bind(memberId, parentId);
		return b != null && "1".equals(b.get("status"));
	}
}
