// Stand-in of the app's backend: the family photo feed (dynamics), albums, home page pictures and the elder's photo wall.
package stubserver;

import static stubserver.StubServer.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class Photos {
	static final List<Map<String, String>> dynamics = new ArrayList<>();

	private Photos() {
	}

	static void clear() {
		dynamics.clear();
	}

	static void routes() {
		ROUTES.put("userDynamic/bindPhotos", Photos::feed);
		ROUTES.put("userDynamic/userDynamics", Photos::album);
		ROUTES.put("userDynamic/delete", p -> dynamics.removeIf(d -> d.get("dynamic_id").equals(p.get("dynamic_id")) && d.get("user_id").equals(p.get("id"))) ? ok() : fail(2, "DELETE_FAIL"));
		ROUTES.put("userDynamic/upload.do", Photos::upload);
		ROUTES.put("user/uploadHomePage", Photos::homePage);
		ROUTES.put("photo_wall/get.do", Photos::wall);
		ROUTES.put("photo_wall/upload.do", Photos::wallUpload);
		ROUTES.put("photo_wall/delete.do", Photos::wallDelete);
	}

	static Map<String, Object> feed(Map<String, String> p) {
		Map<String, String> m = member(p.get("id"));
		if (m == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		Set<String> family = new HashSet<>(List.of(m.get("member_id")));
		for (Map<String, String> b : binds) {
			if (bound(m.get("member_id"), b.get("parent_id")) && "1".equals(b.get("status"))) {
				family.add(b.get("member_id"));
			}
		}
		return ok("list", page(newest(d -> family.contains(d.get("user_id"))), p.get("cur_page"), p.get("page_record")));
	}

	static Map<String, Object> album(Map<String, String> p) {
		String vid = p.get("view_user_id");
		Map<String, String> v = members.get(vid == null || vid.isEmpty() ? p.get("id") : vid);
		member(p.get("id"));
		if (v == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		return ok("list", page(newest(d -> d.get("user_id").equals(v.get("member_id"))), p.get("cur_page"), p.get("page_record")),
				"userInfo", rec("signature", v.get("signature"), "head_photo", v.get("head_photo"), "home_page_url", v.get("home_page_url")));
	}

	static List<Map<String, String>> newest(Predicate<Map<String, String>> which) {
		List<Map<String, String>> l = new ArrayList<>();
		for (int i = dynamics.size() - 1; i >= 0; i--) {
			Map<String, String> d = dynamics.get(i), m = members.get(d.get("user_id"));
			if (which.test(d)) {
				l.add(rec("address", d.get("address"), "create_day", time(ms(d)).substring(0, 10), "create_time", time(ms(d)), "dynamic_id",
						d.get("dynamic_id"), "head_nick", m.get("nickname"), "head_photo", m.get("head_photo"), "latitude", d.get("latitude"),
						"longitude", d.get("longitude"), "photo_urls", d.get("photo_urls"), "title", d.get("title"), "user_id", d.get("user_id")));
			}
		}
		return l;
	}

	static Map<String, Object> upload(Map<String, String> p) {
		Map<String, String> m = member(p.get("user_id"));
		List<String> keys = new ArrayList<>();
		p.keySet().stream().filter(k -> k.matches("@file\\d+")).sorted((a, b) -> Integer.parseInt(a.substring(5)) - Integer.parseInt(b.substring(5))).forEach(k -> keys.add(p.get(k)));
		if (m == null || keys.isEmpty()) {
			return fail(m == null ? 1 : 2, m == null ? "USER_NOT_EXIST" : "FILE_EMPTY");
		}
		return ok("dynamic_id", post(m, p.getOrDefault("title", ""), String.join(",", keys), p));
	}

	static String post(Map<String, String> m, String title, String urls, Map<String, String> p) {
		String id = next();
		dynamics.add(rec("dynamic_id", id, "user_id", m.get("member_id"), "title", title, "photo_urls", urls, "address", p.getOrDefault("address", ""),
				"latitude", p.getOrDefault("latitude", ""), "longitude", p.getOrDefault("longitude", ""), "ms", String.valueOf(System.currentTimeMillis())));
		return id;
	}

	static String seed(Map<String, String> m, String title, int photos) {
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < photos; i++) {
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, seq);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			urls.add(save("p.png", out.toByteArray()));
		}
		return post(m, title, String.join(",", urls), Map.of());
	}

	static Map<String, Object> homePage(Map<String, String> p) {
		Map<String, String> m = member(p.get("user_id"));
		if (m == null || p.get("@homepage") == null) {
			return fail(1, m == null ? "USER_NOT_EXIST" : "FILE_EMPTY");
		}
		m.put("home_page_url", p.get("@homepage"));
		return ok("url", p.get("@homepage"));
	}

	static Map<String, Object> wall(Map<String, String> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, String> d : newest(d -> bound(d.get("user_id"), p.get("parent_id")))) {
			List<Map<String, String>> photos = new ArrayList<>();
			for (String url : d.get("photo_urls").split(",")) {
				photos.add(rec("id", url.substring(url.lastIndexOf('/') + 1), "time", d.get("create_time"), "url", url));
			}
			l.add(Map.of("id", d.get("user_id"), "name", d.get("head_nick"), "headphoto", d.get("head_photo"), "time", d.get("create_time"), "photos", photos));
		}
		return ok("photo_wall", page(l, p.get("cur_page"), p.get("page_record")));
	}

	static Map<String, Object> wallUpload(Map<String, String> p) {
		if (last == null || p.get("@photos") == null || !bound(last.get("member_id"), p.get("parent_id"))) {
			return fail(1, "USER_BIND_NOT_EXIST");
		}
		return ok("dynamic_id", post(last, "", p.get("@photos"), p));
	}

	static Map<String, Object> wallDelete(Map<String, String> p) {
		String tail = "/" + p.get("photo_id");
		for (Map<String, String> d : dynamics) {
			List<String> urls = new ArrayList<>(Arrays.asList(d.get("photo_urls").split(",")));
			if (bound(d.get("user_id"), p.get("parent_id")) && urls.removeIf(u -> u.endsWith(tail))) {
				if (urls.isEmpty()) {
					dynamics.remove(d);
				} else {
					d.put("photo_urls", String.join(",", urls));
				}
				return ok();
			}
		}
		return fail(2, "DELETE_FAIL");
	}
}
