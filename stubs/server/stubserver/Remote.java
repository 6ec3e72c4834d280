// Stand-in of the app's backend: the elder's remote functions (SOS, quick dial, reminders, health, phonebook, anti-fraud).
package stubserver;

import static stubserver.StubServer.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class Remote {
	static final Map<String, Map<String, Map<String, String>>> slots = new HashMap<>();
	static final Map<String, List<Map<String, String>>> clocks = new HashMap<>(), contacts = new HashMap<>();
	static final List<Map<String, String>> rates = new ArrayList<>(), steps = new ArrayList<>(), calls = new ArrayList<>();
	static final Map<String, Map<String, String>> prices = new TreeMap<>();

	private Remote() {
	}

	static void clear() {
		slots.clear();
		clocks.clear();
		contacts.clear();
		rates.clear();
		steps.clear();
		calls.clear();
		prices.clear();
	}

	static void routes() {
		for (String[] k : new String[][] { { "emergency", "install/emergency/get.do", "install/save_emergency.do", "install/emergency/delete.do" },
				{ "lnkman", "install/lnkman/list.do", "install/save_lnkman.do", "install/lnkman/delete.do" } }) {
			ROUTES.put(k[1], p -> elders.containsKey(p.get("parent_id")) ? ok(k[0] + "_json", new ArrayList<>(slots(k[0], p.get("parent_id")).values())) : noElder());
			ROUTES.put(k[2], p -> saveSlot(k[0], p));
			ROUTES.put(k[3], p -> slots(k[0], p.get("parent_id")).remove(p.get("order")) == null ? fail(2, "DELETE_FAIL") : ok());
		}
		ROUTES.put("clock/get.do", p -> elders.containsKey(p.get("parent_id")) ? ok("clock_json", js(list(clocks, p))) : noElder());
		ROUTES.put("clock/add.do", Remote::addClock);
		ROUTES.put("clock/update.do", Remote::updateClock);
		ROUTES.put("clock/delete.do", p -> list(clocks, p).removeIf(c -> c.get("id").equals(p.get("clock_id"))) ? ok() : fail(2, "DELETE_FAIL"));
		ROUTES.put("heart_rate/get.do", p -> ok("rates", range(rates, p, "rate")));
		ROUTES.put("passometer/get.do", p -> ok("passometer", range(steps, p, "step_number", "mileage", "calorie")));
		ROUTES.put("contacts/get.do", p -> ok("contacters_json", list(contacts, p)));
		ROUTES.put("contacts/sync.do", Remote::syncContacts);
		ROUTES.put("contacts/edit.do", p -> editContact(p, obj(p.get("contacters"))));
		ROUTES.put("contacts/delete.do", p -> list(contacts, p).removeIf(c -> c.get("serv_id").equals(p.get("serv_id"))) ? ok() : fail(2, "DELETE_FAIL"));
		ROUTES.put("fraud/bind_list.do", Remote::fraudBinds);
		ROUTES.put("fraud/call_list.do", Remote::fraudCalls);
		ROUTES.put("fraud/vip_price.do", p -> ok("list", new ArrayList<>(prices.values())));
		ROUTES.put("fraud/pay.do", Remote::fraudPay);
	}

	static Map<String, Object> noElder() {
		return fail(1, "USER_NOT_EXIST");
	}

	static Map<String, Map<String, String>> slots(String kind, String parentId) {
		return slots.computeIfAbsent(kind + "/" + parentId, k -> new TreeMap<>());
	}

	static List<Map<String, String>> list(Map<String, List<Map<String, String>>> area, Map<String, String> p) {
		return area.computeIfAbsent(p.get("parent_id"), k -> new ArrayList<>());
	}

	static Map<String, Object> saveSlot(String kind, Map<String, String> p) {
		if (!elders.containsKey(p.get("parent_id"))) {
			return noElder();
		}
		Map<String, String> v = obj(p.get(kind + "_json"));
		String order = v.get("order");
		if (order == null || order.isEmpty() || v.get("phone") == null || v.get("phone").isEmpty()) {
			return fail(2, "ADD_FAIL");
		}
		Map<String, String> r = slots(kind, p.get("parent_id")).computeIfAbsent(order, k -> rec("id", next(), "order", k, "headphoto", ""));
		r.put("name", v.get("name"));
		r.put("phone", v.get("phone"));
		r.put("timestamp", p.getOrDefault("timestamp", String.valueOf(System.currentTimeMillis())));
		r.put("headphoto", p.getOrDefault("@headphoto", r.get("headphoto")));
		return ok("headphoto", r.get("headphoto"));
	}

	static Map<String, Object> addClock(Map<String, String> p) {
		if (!elders.containsKey(p.get("parent_id"))) {
			return noElder();
		}
		Map<String, String> c = obj(p.get("clock_json"));
		c.put("id", next());
		c.put("timestamp", String.valueOf(System.currentTimeMillis()));
		list(clocks, p).add(c);
		return ok("clock_id", c.get("id"));
	}

	static Map<String, Object> updateClock(Map<String, String> p) {
		Map<String, String> v = obj(p.get("clock_json")), c = find(list(clocks, p), x -> x.get("id").equals(v.get("id")));
		if (c == null) {
			return fail(2, "UPDATE_FAIL");
		}
		c.putAll(v);
		c.put("timestamp", p.getOrDefault("timestamp", String.valueOf(System.currentTimeMillis())));
		return ok();
	}

	static List<Map<String, String>> range(List<Map<String, String>> area, Map<String, String> p, String... keys) {
		long from = Long.parseLong(p.get("start_time")), to = Long.parseLong(p.get("end_time"));
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : area.stream().sorted(Comparator.comparingLong(StubServer::ms)).collect(Collectors.toList())) {
			if (r.get("parent_id").equals(p.get("parent_id")) && ms(r) >= from && ms(r) <= to) {
				Map<String, String> o = rec("time", time(ms(r)));
				for (String k : keys) {
					o.put(k, r.get(k));
				}
				l.add(o);
			}
		}
		return l;
	}

	static Map<String, Object> syncContacts(Map<String, String> p) {
		List<Map<String, String>> l = list(contacts, p);
		for (Map<String, String> c : arr(p.getOrDefault("contacters_json", p.get("contacters")))) {
			String ts = c.getOrDefault("timestemp", String.valueOf(System.currentTimeMillis()));
			if ("1".equals(c.get("operate_type"))) {
				l.add(rec("serv_id", next(), "name", c.get("name"), "phone", c.get("phone"), "timestamp", ts));
			} else if ("3".equals(c.get("operate_type"))) {
				l.removeIf(x -> x.get("serv_id").equals(c.get("server_id")));
			} else if ("2".equals(c.get("operate_type"))) {
				c.put("serv_id", c.get("server_id"));
				c.put("timestamp", ts);
				editContact(p, c);
			}
		}
		return ok("contacters_json", l);
	}

	static Map<String, Object> editContact(Map<String, String> p, Map<String, String> v) {
		Map<String, String> c = find(list(contacts, p), x -> x.get("serv_id").equals(v.get("serv_id")));
		if (c == null) {
			return fail(2, "UPDATE_FAIL");
		}
		c.put("name", v.get("name"));
		c.put("phone", v.get("phone"));
		c.put("timestamp", v.getOrDefault("timestamp", String.valueOf(System.currentTimeMillis())));
		return ok();
	}

	static Map<String, Object> fraudBinds(Map<String, String> p) {
		Map<String, String> m = member(p.get("user_id"));
		if (m == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		return ok("list", binds.stream().filter(b -> b.get("member_id").equals(m.get("member_id"))).map(Binds::out).collect(Collectors.toList()));
	}

	static Map<String, Object> fraudCalls(Map<String, String> p) {
		Map<String, String> b = bind(p.get("user_id"), p.get("parent_id")), e = elders.get(p.get("parent_id"));
		if (b == null || e == null) {
			return fail(1, "USER_BIND_NOT_EXIST");
		}
		List<Map<String, String>> l = new ArrayList<>();
		calls.stream().filter(c -> c.get("parent_id").equals(e.get("parent_id"))).sorted(Comparator.comparingLong(StubServer::ms).reversed())
				.forEach(c -> l.add(rec("id", c.get("id"), "phone", c.get("phone"), "parent_phone", e.get("phone"), "source", c.get("source"),
						"create_time", time(ms(c)), "mark", c.get("mark"), "parent_remark", b.get("remark"), "parent_id", e.get("parent_id"))));
		return ok("list", l);
	}

	static Map<String, Object> fraudPay(Map<String, String> p) {
		Map<String, String> m = member(p.get("user_id")), price = prices.get(p.get("item_id"));
		String ids = p.getOrDefault("parent_ids", "");
		if (m == null || price == null || ids.isEmpty()) {
			return fail(1, m == null ? "USER_NOT_EXIST" : price == null ? "ITEM_NOT_EXIST" : "PARENT_EMPTY");
		}
		String[] parents = ids.split(",");
		for (String id : parents) {
			if (!bound(m.get("member_id"), id)) {
				return fail(1, "USER_BIND_NOT_EXIST");
			}
		}
		String total = new BigDecimal(price.get("item_price")).multiply(BigDecimal.valueOf(parents.length)).stripTrailingZeros().toPlainString();
		return ok("orders", Shop.orderOut(Shop.order(m.get("member_id"), "2", "防诈骗" + price.get("item_name"), total, "parent_ids", ids, "months", price.get("months"))));
	}

	static void extendVip(String parentIds, int months) {
		for (String id : parentIds.split(",")) {
			Map<String, String> e = elders.get(id);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Math.max(System.currentTimeMillis(), Long.parseLong(e.get("vip_until"))));
			c.add(Calendar.MONTH, months);
			e.put("vip_until", String.valueOf(c.getTimeInMillis()));
		}
	}
}
