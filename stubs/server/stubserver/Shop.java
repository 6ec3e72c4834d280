// Stand-in of the app's backend: banners, the shop (goods, favourites, addresses, orders, payments) and local services.
package stubserver;

import static stubserver.StubServer.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Shop {
	static final String PAY_CALLBACK = "http://server.example:8090/yunTP/api/pay/notify.do";
	static final List<Map<String, String>> adverts = new ArrayList<>(), categories = new ArrayList<>(), addresses = new ArrayList<>(),
			payHistory = new ArrayList<>(), services = new ArrayList<>(), o2o = new ArrayList<>();
	static final Map<String, Map<String, String>> goods = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
	static final Set<String> favs = new HashSet<>();

	private Shop() {
	}

	static void clear() {
		for (List<?> l : List.of(adverts, categories, addresses, payHistory, services, o2o)) {
			l.clear();
		}
		goods.clear();
		orders.clear();
		favs.clear();
	}

	static void routes() {
		ROUTES.put("advertising/get.do", p -> ok("advertising", adverts));
		ROUTES.put("shop/ShopSortURL", p -> ok("categoryList", js(categories.stream().sorted(Comparator.comparingInt(c -> Integer.parseInt(c.get("sort")))).collect(Collectors.toList()))));
		ROUTES.put("shop/ShopGoodsListURL", p -> ok("goodsList", js(page(goods.values().stream().filter(g -> p.get("catId") == null || "-100".equals(p.get("catId"))
				|| g.get("catId").equals(p.get("catId"))).collect(Collectors.toList()), p.get("pageNo"), p.get("pageSize")))));
		ROUTES.put("shop/ShopDetailURL", Shop::detail);
		ROUTES.put("shop/ShopSaveFavoriteURL", p -> favourite(p, p.get("goodsId"), true));
		ROUTES.put("shop/ShopCancelFavoriteURL", p -> favourite(p, p.get("goodsIds"), false));
		ROUTES.put("shop/ShopFavoriteListURL", p -> ok("favoriteList", js(goods.values().stream().filter(g -> favs.contains(p.get("memberId") + "/" + g.get("id")))
				.map(g -> Map.of("goods", g)).collect(Collectors.toList()))));
		ROUTES.put("shop/getAddress", p -> ok("addressList", js(page(mine(addresses, p.get("memberId")), p.get("pageNo"), p.get("pageSize")))));
		ROUTES.put("shop/saveAddress", Shop::saveAddress);
		ROUTES.put("shop/delAddress", p -> addresses.removeIf(a -> a.get("id").equals(p.get("id")) && a.get("memberId").equals(p.get("memberId"))) ? ok() : fail(2, "DELETE_FAIL"));
		ROUTES.put("shop/ShopCreateOrderURL", Shop::createOrder);
		ROUTES.put("shop/payHistoryUrl", p -> {
			List<Map<String, String>> l = mine(payHistory, p.get("memberId"));
			Collections.reverse(l);
			return ok("payHistoryList", js(page(l, p.get("pageNo"), p.get("pageSize"))));
		});
		ROUTES.put("shop/delPayHistoryUrl", p -> payHistory.removeIf(h -> h.get("phId").equals(p.get("phId"))) ? ok() : fail(2, "DELETE_FAIL"));
		ROUTES.put("shop/ShopOrdersListURL", p -> ok("ordersList", js(page(orders.values().stream().filter(o -> "1".equals(o.get("type"))
				&& o.get("memberId").equals(p.get("memberId")) && (p.get("ordersId") == null || o.get("id").equals(p.get("ordersId")))
				&& (p.get("status") == null || "All".equals(p.get("status")) || o.get("status").equals(p.get("status")))).collect(Collectors.toList()),
				p.get("pageNo"), p.get("pageSize")))));
		ROUTES.put("shop/ShopConfirmComplateURL", p -> step(p, "[45]", "6", "交易完成"));
		ROUTES.put("shop/ShopCacelOrdersURL", p -> step(p, "0", "7", "已取消"));
		ROUTES.put("shop/disServerTpye", p -> ok("o2oOrder", services));
		ROUTES.put("shop/disOtherNewOder", Shop::othersServiceOrders);
		ROUTES.put("shop/disMyOrder", p -> ok("o2oOrder", mine(o2o, p.get("userId"))));
		ROUTES.put("shop/cancelOrder", p -> serviceStep(p, "1"));
		ROUTES.put("shop/confirOrder", p -> serviceStep(p, "7"));
		ROUTES.put("shop/ShopRefundURL", p -> step(p, "1", "2", "退款中"));
		ROUTES.put("shop/disCreateOrder", Shop::createServiceOrder);
		ROUTES.put("shop/appraiseOrder", Shop::appraise);
	}

	static List<Map<String, String>> mine(List<Map<String, String>> l, String memberId) {
		return l.stream().filter(x -> x.get("memberId").equals(memberId)).collect(Collectors.toList());
	}

	static Map<String, Object> detail(Map<String, String> p) {
		Map<String, String> g = goods.get(p.get("id"));
		if (g == null) {
			return fail(1, "GOODS_NOT_EXIST");
		}
		g.put("browseNum", String.valueOf(Integer.parseInt(g.get("browseNum")) + 1));
		Map<String, String> o = new LinkedHashMap<>(g);
		o.put("favFlag", favs.contains(p.get("memberId") + "/" + g.get("id")) ? "1" : "0");
		return ok("goods", o);
	}

	static Map<String, Object> favourite(Map<String, String> p, String ids, boolean save) {
		if (member(p.get("memberId")) == null || ids == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		for (String id : ids.split(",")) {
			if (save && !goods.containsKey(id)) {
				return fail(1, "GOODS_NOT_EXIST");
			}
			if (save ? !favs.add(p.get("memberId") + "/" + id) : !favs.remove(p.get("memberId") + "/" + id)) {
				return fail(2, save ? "FAVORITE_EXIST" : "FAVORITE_NOT_EXIST");
			}
		}
		return ok();
	}

	static Map<String, Object> saveAddress(Map<String, String> p) {
		if (member(p.get("memberId")) == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		Map<String, String> a = find(addresses, x -> x.get("id").equals(p.get("id")) && x.get("memberId").equals(p.get("memberId")));
		if (a == null) {
			addresses.add(a = rec("id", next(), "memberId", p.get("memberId")));
		}
		for (String k : new String[] { "name", "phone", "province", "city", "local", "zip_code", "in_use" }) {
			a.put(k, p.getOrDefault(k, a.getOrDefault(k, "")));
		}
		if ("1".equals(a.get("in_use"))) {
			Map<String, String> keep = a;
			mine(addresses, p.get("memberId")).forEach(x -> x.put("in_use", x == keep ? "1" : "0"));
		}
		return ok("id", a.get("id"));
	}

	static Map<String, Object> createOrder(Map<String, String> p) {
		String memberId = p.get("memberId");
		Map<String, String> a = find(addresses, x -> x.get("id").equals(p.get("addressId")) && x.get("memberId").equals(memberId));
		if (member(memberId) == null || a == null) {
			return fail(1, a == null ? "ADDRESS_NOT_EXIST" : "USER_NOT_EXIST");
		}
		List<Map<String, String>> items = new ArrayList<>(), buy = arr(p.get("buyGoods"));
		BigDecimal total = BigDecimal.ZERO;
		int count = 0;
		for (Map<String, String> b : buy) {
			Map<String, String> g = goods.get(b.get("goodsId"));
			int n = Integer.parseInt(b.getOrDefault("goodsNum", "1"));
			if (g == null || n > Integer.parseInt(g.get("store"))) {
				return fail(1, g == null ? "GOODS_NOT_EXIST" : "GOODS_NOT_ENOUGH");
			}
			items.add(rec("id", next(), "item_id", g.get("id"), "item_name", g.get("goodsName"), "item_num", String.valueOf(n), "item_price", g.get("price"), "goodsImg", g.get("goodsImg")));
			total = total.add(new BigDecimal(g.get("price")).multiply(BigDecimal.valueOf(n)));
			count += n;
		}
		if (items.isEmpty()) {
			return fail(1, "GOODS_NOT_EXIST");
		}
		for (Map<String, String> i : items) {
			Map<String, String> g = goods.get(i.get("item_id"));
			g.put("store", String.valueOf(Integer.parseInt(g.get("store")) - Integer.parseInt(i.get("item_num"))));
		}
		String name = items.get(0).get("item_name") + (items.size() > 1 ? "等" : "");
		return ok("orders", orderOut(order(memberId, "1", name, total.stripTrailingZeros().toPlainString(), "goodsNum", String.valueOf(count), "orderItemsList", js(items),
				"addressName", a.get("name"), "addressPhone", a.get("phone"), "addressLocalDes", a.get("province") + a.get("city") + a.get("local"),
				"addressZipCode", a.get("zip_code"))));
	}

	static Map<String, String> order(String memberId, String type, String name, String price, String... extra) {
		String id = next();
		Map<String, String> o = rec("id", id, "orderNo", "NO" + id, "memberId", memberId, "type", type, "ordersName", name, "price", price,
				"status", "0", "statusStr", "待支付", "createTime", time(System.currentTimeMillis()), "payTime", "", "deliverTime", "",
				"completeTime", "", "closeingTime", "", "payCallBack", PAY_CALLBACK);
		o.putAll(rec(extra));
		orders.put(o.get("orderNo"), o);
		return o;
	}

	static Map<String, String> orderOut(Map<String, String> o) {
		return rec("price", o.get("price"), "orderNo", o.get("orderNo"), "payCallBack", o.get("payCallBack"), "orderId", o.get("id"));
	}

	static void paid(String orderNo) {
		Map<String, String> o = orders.get(orderNo);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderNo);
		}
		if (!"0".equals(o.get("status"))) {
			return;
		}
		String now = time(System.currentTimeMillis());
		o.putAll(rec("status", "1", "statusStr", "待发货", "payTime", now));
		payHistory.add(rec("phId", next(), "memberId", o.get("memberId"), "payTime", now, "price", o.get("price"), "ordersName", o.get("ordersName"), "type", o.get("type")));
		if ("2".equals(o.get("type"))) {
			Remote.extendVip(o.get("parent_ids"), Integer.parseInt(o.get("months")));
		}
	}

	static Map<String, Object> step(Map<String, String> p, String from, String to, String label) {
		Map<String, String> o = find(orders.values(), x -> x.get("id").equals(p.get("ordersId")) && x.get("memberId").equals(p.get("memberId")));
		if (o == null || !o.get("status").matches(from)) {
			Map<String, Object> f = fail(1, o == null ? "ORDER_NOT_EXIST" : "ORDER_STATUS_ERROR");
			f.put("result", f.get("ret_msg"));
			return f;
		}
		o.putAll(rec("status", to, "statusStr", label, "6".equals(to) ? "completeTime" : "closeingTime", time(System.currentTimeMillis())));
		return ok("result", label);
	}

	static Map<String, Object> othersServiceOrders(Map<String, String> p) {
		List<Map<String, String>> l = new ArrayList<>();
		for (int i = o2o.size() - 1; i >= 0; i--) {
			Map<String, String> o = o2o.get(i), m = members.get(o.get("memberId"));
			if (m != null && !m.get("member_id").equals(p.get("userId"))) {
				l.add(rec("nick", m.get("nickname"), "headPhoto", m.get("head_photo"), "orderName", o.get("orderName"), "serviceTime", o.get("serviceTime")));
			}
		}
		return ok("o2oOrder", l);
	}

	static Map<String, Object> createServiceOrder(Map<String, String> p) {
		if (member(p.get("userId")) == null) {
			return fail(1, "USER_NOT_EXIST");
		}
		Map<String, String> o = serviceOrder(p.get("userId"), p.get("orderName"), "0", p.get("serviceTime"));
		for (String k : new String[] { "addressName", "addressPhone", "addressLocalDes", "content" }) {
			o.put(k, p.getOrDefault(k, ""));
		}
		return ok("orderNo", o.get("orderNo"));
	}

	static Map<String, String> serviceOrder(String memberId, String orderName, String sumPrice, String serviceTime) {
		Map<String, String> o = rec("id", next(), "orderNo", "S" + next(), "memberId", memberId, "orderName", orderName, "sumPrice", sumPrice,
				"serviceTime", serviceTime, "createTime", String.valueOf(System.currentTimeMillis()), "status", "0");
		o2o.add(o);
		return o;
	}

	static Map<String, Object> appraise(Map<String, String> p) {
		Map<String, String> o = find(o2o, x -> x.get("id").equals(p.get("orderId")) && x.get("memberId").equals(p.get("userId")));
		if (o == null || !"7".equals(o.get("status"))) {
			return fail(1, o == null ? "ORDER_NOT_EXIST" : "ORDER_STATUS_ERROR");
		}
		o.putAll(rec("grade", p.get("grade"), "speed", p.get("speed"), "content", p.getOrDefault("content", "")));
		return ok();
	}

	static Map<String, Object> serviceStep(Map<String, String> p, String to) {
		Map<String, String> o = find(o2o, x -> x.get("orderNo").equals(p.get("orderNo")) && x.get("memberId").equals(p.get("userId")));
		if (o == null) {
			return fail(1, "ORDER_NOT_EXIST");
		}
		o.put("status", to);
		return ok();
	}
}
