// Stand-in of the app's backend: accounts, codes, profile, updates, feedback, message centre and property.
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Account {
	static final Map<String, Map<String, String>> codes = new HashMap<>();
	static final List<Map<String, String>> releases = new ArrayList<>(), opinions = new ArrayList<>(), messages = new ArrayList<>(),
			properties = new ArrayList<>();

	private Account() {
	}

	static void clear() {
		codes.clear();
		releases.clear();
		opinions.clear();
		messages.clear();
		properties.clear();
	}

	static void routes() {
		ROUTES.put("user/loginmember.do", Account::login);
		ROUTES.put("user/child_reg.do", Account::register);
		ROUTES.put("smsCode/getCode.do", Account::getCode);
		ROUTES.put("user/editmember.do", Account::edit);
		ROUTES.put("user/bind_phone.do", p -> setPhone(member(p.get("member_id")), null, p.get("phone"), p.get("code")));
		ROUTES.put("user/bindNewPhone", p -> setPhone(member(p.get("user_id")), p.get("oldphone"), p.get("phone"), p.get("code")));
		ROUTES.put("user/upload_headphoto.do", Account::headPhoto);
		ROUTES.put("app/getAPKFileInfo.do", Account::apkInfo);
		ROUTES.put("opinion/add", Account::opinion);
		ROUTES.put("message/center.do", Account::messages);
		ROUTES.put("property/list.do", Account::propertyList);
		ROUTES.put("property/save.do", Account::propertySave);
	}

	static Map<String, Object> login(Map<String, String> p) {
		String acc = p.get("account_number"), phone = p.get("phone_number");
		Map<String, String> m = find(members.values(), x -> acc != null && !acc.isEmpty() ? acc.equals(x.get("member_num")) : x.get("phone").equals(phone));
		if (m == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		if (!m.get("password").equals(p.get("password"))) {
			return fail(1, "PASSWORD_ERROR");
		}
		return signedIn(m, p.get("device_token"));
	}

	static Map<String, Object> register(Map<String, String> p) {
		String phone = p.get("phone"), err = phoneUsed(phone, null);
		if (err == null) {
			err = codeError(phone, p.get("security_code"));
		}
		if (err != null) {
			return fail(1, err);
		}
		String id = next();
		Map<String, String> m = rec("member_id", id, "member_num", String.valueOf(10000000 + seq), "nickname", phone, "password",
				p.get("password"), "phone", phone, "head_photo", "", "sex", "0", "signature", "", "loginType", "1", "home_page_url", "");
		members.put(id, m);
		return signedIn(m, p.get("device_token"));
	}

	static Map<String, Object> signedIn(Map<String, String> m, String token) {
		last = m;
		if (token != null) {
			tokens.put(token, m.get("member_id"));
		}
		return ok("member", m);
	}

	static Map<String, Object> getCode(Map<String, String> p) {
		String phone = p.get("phone"), err = "1".equals(p.get("sendtype")) ? phoneUsed(phone, null) : null;
		if (phone == null || phone.isEmpty() || err != null) {
			return fail(1, err == null ? "PHONE_EMPTY" : err);
		}
		codes.put(phone, rec("code", String.valueOf(100000 + RANDOM.nextInt(900000)), "ms", String.valueOf(System.currentTimeMillis())));
		return ok();
	}

	static String codeError(String phone, String code) {
		Map<String, String> c = codes.get(phone);
		if (c == null) {
			return "CODE_NOT_GET";
		}
		if (!c.get("code").equals(code)) {
			return "CODE_ERROR";
		}
		if (System.currentTimeMillis() - ms(c) > 600000) {
			return "CODE_TIME_OUT";
		}
		codes.remove(phone);
		return null;
	}

	static String phoneUsed(String phone, Map<String, String> self) {
		if (find(members.values(), x -> x != self && x.get("phone").equals(phone)) != null) {
			return "PHONE_USED_BY_CHILD_USER";
		}
		return elder(phone) != null ? "PHONE_USED_BY_OTHER_USER" : null;
	}

	static Map<String, Object> setPhone(Map<String, String> m, String old, String phone, String code) {
		if (m == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		if (old != null && !old.equals(m.get("phone"))) {
			return fail(1, "OLD_PHONE_ERROR");
		}
		if (old != null && phone == null) {
			return ok("ret_msg", "OLD_PHONE_OK");
		}
		String err = phone == null || phone.equals(m.get("phone")) ? "PHONE_CAN_NOT_OLDPHONE" : phoneUsed(phone, m);
		if (err == null) {
			err = codeError(phone, code);
		}
		if (err != null) {
			return fail(1, err);
		}
		m.put("phone", phone);
		return ok();
	}

	static Map<String, Object> edit(Map<String, String> p) {
		Map<String, String> v = obj(p.get("member")), m = member(v.get("member_id"));
		if (m == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		for (String k : new String[] { "nickname", "phone", "signature", "sex" }) {
			if (v.containsKey(k)) {
				m.put(k, v.get(k));
			}
		}
		return ok();
	}

	static Map<String, Object> headPhoto(Map<String, String> p) {
		Map<String, String> m = member(p.get("member_id"));
		String url = p.get("@head_photo");
		if (m == null || url == null) {
			return fail(1, m == null ? "USER_NOT_EXIST" : "FILE_EMPTY");
		}
		m.put("head_photo", url);
		return ok("url", url);
	}

	static Map<String, Object> apkInfo(Map<String, String> p) {
		int have = Integer.parseInt(p.getOrDefault("version_code", "0"));
		Map<String, String> best = null;
		for (Map<String, String> r : releases) {
			int v = Integer.parseInt(r.get("server_ver_code"));
			if (v > have && (best == null || v > Integer.parseInt(best.get("server_ver_code")))) {
				best = r;
			}
		}
		if (best == null) {
			return fail(1, "NO_NEW_VERSION");
		}
		Map<String, Object> o = ok();
		o.putAll(best);
		o.put("update_type", Integer.parseInt(best.get("update_type")));
		return o;
	}

	static Map<String, Object> opinion(Map<String, String> p) {
		Map<String, String> c = obj(p.get("content"));
		opinions.add(rec("userId", p.get("userId"), "contact_info", c.get("contact_info"), "content", c.get("content"), "userName",
				p.get("userName"), "appName", p.get("appName"), "appVer", p.get("appVer"), "deviceName", p.get("deviceName")));
		return ok();
	}

	static Map<String, Object> messages(Map<String, String> p) {
		List<Map<String, String>> l = messages.stream().filter(x -> x.get("memberId").equals(p.get("userId"))).collect(Collectors.toList());
		java.util.Collections.reverse(l);
		return ok("messagelist", js(page(l, p.get("pageNo"), p.get("pageSize"))));
	}

	static Map<String, Object> propertyList(Map<String, String> p) {
		String name = p.get("name");
		return ok("propertyList", js(properties.stream().filter(x -> name == null || x.get("property_name").contains(name)).collect(Collectors.toList())));
	}

	static Map<String, Object> propertySave(Map<String, String> p) {
		Map<String, String> m = member(p.get("member_id")), r = find(properties, x -> x.get("property_id").equals(p.get("property_id")));
		if (m == null || r == null) {
			return fail(1, m == null ? "USER_NOT_EXIST" : "PROPERTY_NOT_EXIST");
		}
		m.put("property_id", r.get("property_id"));
		return ok();
	}
}
