// Stand-in of the app's backend: binding members to elders, unread counts and location requests.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Binds {
	static final Map<String, String> LABELS = Map.of("avoid_scams", "防诈骗", "track", "轨迹", "contacts", "通讯录", "quick_contact", "快捷拨号",
			"SOS", "SOS求助", "clock", "提醒", "heart_rate", "心率", "step_counter", "计步", "pay_phone", "话费充值", "blood_pressure", "血压");
	static final List<Map<String, String>> unread = new ArrayList<>();
	static final List<String> gps = new ArrayList<>();
	static final List<Map<String, Object>> track = new ArrayList<>();

	private Binds() {
	}

	static void clear() {
		unread.clear();
		gps.clear();
		track.clear();
	}

	static void routes() {
		ROUTES.put("userbind/bind_list", Binds::list);
		ROUTES.put("userbind/bind", Binds::bind);
		ROUTES.put("userbind/remove_bind", Binds::remove);
		ROUTES.put("userbind/bind_update", p -> update(p, p.get("number"), false));
		ROUTES.put("userbind/sure.do", p -> update(p, p.get("account"), true));
		ROUTES.put("common/messageReply/sendUnReadMsgNum", Binds::unreadCounts);
		ROUTES.put("common/messageReply/updateReadFlag", p -> read("user_id", p.get("user_id"), p.get("other_type")));
		ROUTES.put("common/messageReply/setRead", p -> read("from_id", p.get("user_id"), p.get("other_type")));
		ROUTES.put("message/gps/request", Binds::gps);
		ROUTES.put("message/gps/track", Binds::track);
	}

	static Map<String, Object> list(Map<String, String> p) {
		Map<String, String> m = member(p.containsKey("id") ? p.get("id") : tokens.get(p.get("device_token")));
		if (m == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> b : binds) {
			if (b.get("member_id").equals(m.get("member_id"))) {
				l.add(out(b));
			}
		}
		return ok("bindlist", l);
	}

	static Map<String, String> out(Map<String, String> b) {
		Map<String, String> e = elders.get(b.get("parent_id"));
		long until = Long.parseLong(e.get("vip_until"));
		boolean vip = until > System.currentTimeMillis();
		return rec("remark", b.get("remark"), "phone", e.get("phone"), "account", e.get("account"), "parent_id", e.get("parent_id"),
				"status", b.get("status"), "head_photo", b.get("head_photo").isEmpty() ? e.get("head_photo") : b.get("head_photo"),
				"apply_id", b.get("apply_id"), "love_star", e.get("love_star"), "quick_contacter_count",
				"9", "remote_items2", e.get("remote_items2"),
				"callremind_status", vip ? "1" : "0", "callremind_time", vip ? time(until).substring(0, 10) : "");
	}

	static Map<String, Object> bind(Map<String, String> p) {
		Map<String, String> m = member(p.get("id")), e = elder(p.get("number"));
		if (m == null) {
			return fail(3, "USER_NOT_EXIST");
		}
		if (p.get("device_token") != null) {
			tokens.put(p.get("device_token"), m.get("member_id"));
		}
		if (e == null) {
			return fail(1, "USER_ACCOUNT_NOT_EXIT");
		}
		Map<String, String> b = StubServer.bind(m.get("member_id"), e.get("parent_id"));
		if (b != null && "1".equals(b.get("status"))) {
			return fail(1, "USER_BIND_EXIST");
		}
		if (b == null) {
			b = rec("member_id", m.get("member_id"), "parent_id", e.get("parent_id"), "head_photo", "", "apply_id", m.get("member_id"));
			binds.add(b);
		}
		// a member's own request waits for the elder to accept it (StubServer.acceptBind); agreeing to the elder's binds at once
		b.put("status", b.get("apply_id").equals(e.get("parent_id")) ? "1" : "0");
		b.put("remark", p.getOrDefault("remark", e.get("name")));
		b.put("head_photo", p.getOrDefault("@head_photo", b.get("head_photo")));
		return ok();
	}

	static Map<String, Object> update(Map<String, String> p, String number, boolean confirm) {
		Map<String, String> m = member(p.get("id")), e = elder(number);
		Map<String, String> b = m == null || e == null ? null : StubServer.bind(m.get("member_id"), e.get("parent_id"));
		if (b == null) {
			return fail(1, "USER_BIND_NOT_EXIST");
		}
		if (confirm) {
			b.put("status", "1");
		}
		b.put("remark", p.getOrDefault("remark", b.get("remark")));
		b.put("head_photo", p.getOrDefault("@head_photo", b.get("head_photo")));
		return ok();
	}

	static Map<String, Object> remove(Map<String, String> p) {
		Map<String, String> e = elder(p.get("number"));
		if (e == null) {
			return fail(1, "USER_ACCOUNT_NOT_EXIT");
		}
		boolean gone = binds.removeIf(b -> b.get("parent_id").equals(e.get("parent_id")) && (last == null || b.get("member_id").equals(last.get("member_id"))));
		return gone ? ok() : fail(1, "USER_BIND_NOT_EXIST");
	}

	static Map<String, Object> unreadCounts(Map<String, String> p) {
		Map<String, Map<String, String>> g = new LinkedHashMap<>();
		for (Map<String, String> u : unread) {
			if (u.get("user_id").equals(p.get("user_id"))) {
				Map<String, String> c = g.computeIfAbsent(u.get("from_id") + "/" + u.get("other_type"),
						k -> rec("user_id", u.get("user_id"), "un_read_count", "0", "from_id", u.get("from_id"), "other_type", u.get("other_type")));
				c.put("un_read_count", String.valueOf(Integer.parseInt(c.get("un_read_count")) + 1));
			}
		}
		return ok("unReadNumList", new ArrayList<>(g.values()));
	}

	static Map<String, Object> read(String key, String id, String type) {
		unread.removeIf(u -> u.get(key).equals(id) && u.get("other_type").equals(type));
		return ok();
	}

	static Map<String, Object> gps(Map<String, String> p) {
		Map<String, String> m = member(p.get("id"));
		if (m == null || !bound(m.get("member_id"), p.get("parent_id"))) {
			return fail(1, "USER_BIND_NOT_EXIST");
		}
		gps.add(p.get("parent_id"));
		return ok("ret_msg", "定位请求已发送");
	}

	static Map<String, Object> track(Map<String, String> p) {
		Map<String, String> m = member(p.get("id"));
		if (m == null || !bound(m.get("member_id"), p.get("parent_id"))) {
			return fail(1, "USER_BIND_NOT_EXIST");
		}
		long from = Long.parseLong(p.get("starttime")), to = Long.parseLong(p.get("endtime"));
		List<Map<String, Object>> l = new ArrayList<>();
		track.stream().filter(t -> t.get("parent_id").equals(p.get("parent_id")) && (long) t.get("ms") >= from && (long) t.get("ms") <= to)
				.sorted((a, b) -> Long.compare((long) a.get("ms"), (long) b.get("ms"))).forEach(t -> {
					Map<String, Object> o = new LinkedHashMap<>(t);
					o.remove("parent_id");
					o.put("LocationTime", time((long) o.remove("ms")));
					l.add(o);
				});
		return ok("tracks", l);
	}
}
