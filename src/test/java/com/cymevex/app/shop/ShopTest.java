package com.cymevex.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.discover.ConfirmOrderActivity;
import com.cymevex.app.discover.DisShopingActivity;
import com.cymevex.app.discover.DisStoreActivity;
import com.cymevex.app.discover.MyProductionOrder;
import com.cymevex.app.discover.PaymentModeActivity;
import com.cymevex.app.discover.ProductionDetailActivity;
import com.cymevex.app.discover.SearchMerchantActivity;
import com.cymevex.app.framework.Constant.ShopConstant;
import com.cymevex.app.me.AddressActivity;
import com.cymevex.app.me.RevampActivity;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.AdvertBrowerActivity;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.ijiakj.child.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class ShopTest extends AppTestBase {
	private MainActivity main;
	private String memberId;

	/** The main screen on its discover tab; logged in through EnterActivity when asked. */
	private View discover(boolean login) {
		if (login) {
			memberId = Accounts.register(Accounts.PHONE, Accounts.PASSWORD);
			main = Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		} else {
			main = launch(MainActivity.class, null);
		}
		main.findViewById(R.id.tab_find).performClick();
		idle();
		return main.fragments.get(2).getView();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, cls);
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static void click(ListView list, String name) {
		waitFor(() -> rows(list).contains(name));
		for (int i = 0;; i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	private JSONObject shop(String url, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>(Map.of("memberId", memberId));
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return new JSONObject(HttpClientUtil.post(url, p));
	}

	private static ViewPager banners(View discover, int count) {
		ViewPager vp = discover.findViewById(R.id.vp);
		waitFor(() -> vp.getAdapter().getCount() == count && vp.getWidth() > 0);
		// the fragment asks for the banners twice; let the second answer land before paging
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		return vp;
	}

	private static void tap(ViewPager vp, int i) {
		vp.setCurrentItem(i, false);
		for (int c = 0; c < vp.getChildCount(); c++) {
			if (vp.getChildAt(c).getLeft() == i * vp.getWidth()) {
				vp.getChildAt(c).performClick();
			}
		}
	}

	@Test
	public void bannersOpenPageHtmlAndProduct() {
		String goods = StubServer.addGoods(StubServer.addCategory("保健", 1), "血压计", "199.5", "299", 10, "", "http://server.example:8090/files/bp.html");
		StubServer.addAdvert("活动", "", "http://server.example:8090/files/ad.html", "", "", "1");
		StubServer.addAdvert("公告", "<b>新品上架</b>", "", "", "", "0");
		StubServer.addAdvert("推荐", "", "", "", goods, "2");
		ViewPager vp = banners(discover(true), 3);
		for (int i = 0; i < 3; i++, idle()) {
			tap(vp, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertTrue("banner " + i + " opens nothing", next != null);
			if (i == 2) {
				assertEquals(ProductionDetailActivity.class.getName(), next.getComponent().getClassName());
				ProductionDetailActivity p = launch(ProductionDetailActivity.class, next);
				waitFor(() -> "血压计".equals(text(p, R.id.productionName)));
			} else {
				AdvertBrowerActivity a = launch(AdvertBrowerActivity.class, next);
				assertEquals(i == 0, next.getBooleanExtra("isUrl", false));
				if (i == 0) {
					assertEquals("http://server.example:8090/files/ad.html", shadowOf((WebView) a.findViewById(R.id.advert_web_view)).getLastLoadedUrl());
				} else {
					assertEquals("新品上架", text(a, R.id.context));
				}
			}
		}
	}

	@Test
	public void bannerProductGoesIntoTheCartTotalsExactlyAndStaysWhenTheStoreRunsShort() throws Exception {
		String goods = StubServer.addGoods(StubServer.addCategory("食品", 1), "饼干", "19.9", "25", 2, "", "http://server.example:8090/files/b.html");
		StubServer.addAdvert("推荐", "", "", "", goods, "2");
		View discover = discover(true);
		tap(banners(discover, 1), 0);
		ProductionDetailActivity p = next(main, ProductionDetailActivity.class);
		waitFor(() -> "饼干".equals(text(p, R.id.productionName)));
		for (int i = 0; i < 3; i++) {
			p.findViewById(R.id.shopingcart).performClick();
		}
		discover.findViewById(R.id.shoping).performClick();
		DisShopingActivity cart = next(main, DisShopingActivity.class);
		String rows = rows(cart.findViewById(R.id.shoping_lv));
		assertTrue(rows, rows.endsWith("饼干 | ¥19.9 | x3 | "));
		cart.findViewById(R.id.check_box_ll).performClick();
		idle();
		assertEquals("总金额：59.7元", text(cart, R.id.shoping_tv));
		cart.findViewById(R.id.shoping_btn).performClick();
		ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
		idle();
		assertEquals("共3件商品     合计： | 59.7元", text(confirm, R.id.tv1) + " | " + text(confirm, R.id.tv2));

		// an address saved earlier (the form is buyTwoGoodsWithNewAddressLeavesOrderUnpaid's path); the store holds 2, the cart asks 3
		shop(ShopConstant.saveAddress, "name", "张三", "phone", "13800138001", "province", "浙江省", "city", "杭州市", "local", "西湖路1号", "in_use", "1");
		confirm.findViewById(R.id.confirm_address_ll).performClick();
		Intent toAddress = shadowOf(confirm).getNextStartedActivity();
		AddressActivity address = launch(AddressActivity.class, toAddress);
		click((ListView) address.findViewById(R.id.address_lv), "西湖路1号");
		shadowOf(confirm).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		confirm.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> "GOODS_NOT_ENOUGH".equals(toast()));
		assertTrue(shadowOf(confirm).peekNextStartedActivity() == null);
		rows = rows(launch(DisShopingActivity.class, null).findViewById(R.id.shoping_lv));
		assertTrue("a refused order leaves the cart: " + rows, rows.endsWith("饼干 | ¥19.9 | x3 | "));
	}

	@Test
	public void placeholderBannerAfterAFailedRefreshOpensNothing() {
		StubServer.addAdvert("活动", "", "http://server.example:8090/files/ad.html", "", "", "1");
		StubServer.addAdvert("公告", "<b>新品上架</b>", "", "", "", "0");
		View discover = discover(false);
		ViewPager vp = banners(discover, 2);
		vp.setCurrentItem(1, false); // on the second banner, so the failed refresh selects the placeholder page anew
		StubServer.stop();
		try {
			// a finger pulls the page down and lets go
			long t = SystemClock.uptimeMillis();
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 2 * discover.getHeight() }, { MotionEvent.ACTION_UP, 2 * discover.getHeight() } }) {
				discover.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], discover.getWidth() / 2f, e[1], 0));
			}
			waitFor(() -> vp.getAdapter().getCount() == 1);
		} finally {
			StubServer.start();
		}
		idle();
		tap(vp, 0);
		idle();
		assertTrue(shadowOf(main).peekNextStartedActivity() == null);
	}

	@Test
	public void storeComesBackAfterRecreation() {
		StubServer.addGoods(StubServer.addCategory("保健", 1), "血压计", "199.5", "299", 10, "", "http://server.example:8090/files/bp.html");
		discover(true).findViewById(R.id.store).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<DisStoreActivity> c = Robolectric.buildActivity(DisStoreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> ((RadioGroup) c.get().findViewById(R.id.tabs_rg)).getChildCount() == 2);
		c.recreate();
		DisStoreActivity store = c.get();
		waitFor(() -> ((RadioGroup) store.findViewById(R.id.tabs_rg)).getChildCount() == 2);
		ListView all = store.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_content + ":0").getView().findViewById(R.id.shop_goods_lv);
		waitFor(() -> rows(all).contains("血压计"));
	}

	@Test
	public void buyTwoGoodsWithNewAddressLeavesOrderUnpaid() throws Exception {
		String health = StubServer.addCategory("保健", 1), food = StubServer.addCategory("食品", 2);
		String meter = StubServer.addGoods(health, "血压计", "199.5", "299", 10, "", "http://server.example:8090/files/bp.html");
		StubServer.addGoods(health, "按摩器", "88", "120", 10, "", "http://server.example:8090/files/m.html");
		StubServer.addGoods(food, "奶粉", "120.25", "150", 10, "", "http://server.example:8090/files/milk.html");
		View discover = discover(true);
		discover.findViewById(R.id.store).performClick();
		DisStoreActivity store = next(main, DisStoreActivity.class);
		RadioGroup tabs = store.findViewById(R.id.tabs_rg);
		waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("全部 | 保健 | 食品 | ", texts(tabs));
		store.findViewById(R.id.title_right_btn).performClick();
		assertEquals(MyProductionOrder.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		tabs.getChildAt(1).performClick();
		idle();
		ListView goods = store.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_content + ":1").getView().findViewById(R.id.shop_goods_lv);
		click(goods, "血压计");
		assertFalse(rows(goods), rows(goods).contains("奶粉"));
		ProductionDetailActivity p = next(store, ProductionDetailActivity.class);
		waitFor(() -> text(p, R.id.beforPrice).length() > 0);
		assertEquals("血压计 | 199.5元", text(p, R.id.productionName) + " | " + text(p, R.id.currentPrice));
		p.findViewById(R.id.favoriting).performClick();
		waitFor(() -> "已收藏".equals(text(p, R.id.favoriting)));
		assertTrue(shop(ShopConstant.ShopFavoriteListURL).getString("favoriteList").contains("\"id\":\"" + meter + "\""));
		p.findViewById(R.id.favoriting).performClick();
		waitFor(() -> "收藏".equals(text(p, R.id.favoriting)));
		assertEquals("[]", shop(ShopConstant.ShopFavoriteListURL).getString("favoriteList"));
		p.findViewById(R.id.shopingcart).performClick();
		p.findViewById(R.id.shopingcart).performClick();

		store.findViewById(R.id.search_llt).performClick();
		SearchMerchantActivity search = next(store, SearchMerchantActivity.class);
		((EditText) search.findViewById(R.id.shop_search_et)).setText("奶");
		search.findViewById(R.id.shop_search_btn).performClick();
		click((ListView) search.findViewById(R.id.shop_goods_lv), "奶粉");
		ProductionDetailActivity milk = next(search, ProductionDetailActivity.class);
		milk.findViewById(R.id.shopingcart).performClick();

		discover.findViewById(R.id.shoping).performClick();
		DisShopingActivity cart = next(main, DisShopingActivity.class);
		ListView cartRows = cart.findViewById(R.id.shoping_lv);
		assertTrue(rows(cartRows), rows(cartRows).contains("血压计 | ¥199.5 | x2 | ") && rows(cartRows).contains("奶粉 | ¥120.25 | x1 | "));
		cart.findViewById(R.id.check_box_ll).performClick();
		idle();
		assertEquals("总金额：519.25元", text(cart, R.id.shoping_tv));
		cart.findViewById(R.id.shoping_btn).performClick();
		ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
		idle();
		assertEquals("共3件商品     合计： | 519.25元", text(confirm, R.id.tv1) + " | " + text(confirm, R.id.tv2));

		confirm.findViewById(R.id.confirm_btn).performClick();
		assertTrue(dialog(), dialog().contains("请先添加地址！"));
		ShadowDialog.getLatestDialog().dismiss();
		confirm.findViewById(R.id.confirm_address_ll).performClick();
		Intent toAddress = shadowOf(confirm).getNextStartedActivity();
		ActivityController<AddressActivity> ac = Robolectric.buildActivity(AddressActivity.class, toAddress).setup();
		ListView addresses = ac.get().findViewById(R.id.address_lv);
		ac.get().findViewById(R.id.btnContainer).performClick();
		ac.pause();
		RevampActivity revamp = next(ac.get(), RevampActivity.class);
		String[] form = { "张三", "13800138001", "浙江省", "杭州市", "西湖路1号" };
		int[] ids = { R.id.revamp_name, R.id.revamp_phone, R.id.revamp_province, R.id.revamp_city, R.id.revamp_local };
		for (int i = 0; i < ids.length; i++) {
			((EditText) revamp.findViewById(ids[i])).setText(form[i]);
		}
		revamp.findViewById(R.id.title_right_text).performClick();
		waitFor(revamp::isFinishing);
		ac.resume();
		click(addresses, "西湖路1号");
		assertTrue(ac.get().isFinishing());
		shadowOf(confirm).receiveResult(toAddress, shadowOf(ac.get()).getResultCode(), shadowOf(ac.get()).getResultIntent());
		assertEquals("张三   13800138001 | 浙江省杭州市西湖路1号", text(confirm, R.id.name) + " | " + text(confirm, R.id.address));

		confirm.findViewById(R.id.confirm_btn).performClick();
		PaymentModeActivity pay = next(confirm, PaymentModeActivity.class);
		JSONObject order = new JSONArray(shop(ShopConstant.ShopOrdersListURL).getString("ordersList")).getJSONObject(0);
		assertEquals("0 | 519.25 | 3 | 张三", order.getString("status") + " | " + order.getString("price") + " | " + order.getString("goodsNum") + " | " + order.getString("addressName"));
		JSONArray items = new JSONArray(order.getString("orderItemsList"));
		assertEquals(2, items.length());
		for (int i = 0; i < 2; i++) {
			JSONObject it = items.getJSONObject(i);
			assertEquals(it.getString("item_name").equals("血压计") ? "2@199.5" : "1@120.25", it.getString("item_num") + "@" + it.getString("item_price"));
		}
		assertEquals("订单号：" + order.getString("orderNo") + " | 519.25元", text(pay, R.id.pay_order_no) + " | " + text(pay, R.id.pay_order_price));

		pay.findViewById(R.id.pay_wx_btn).performClick();
		waitFor(() -> "订单未支付".equals(toast()));
		idle();
		assertFalse(pay.isFinishing());
		assertTrue("the unpaid result broadcast closes the confirmation", confirm.isFinishing());
		StubServer.markPaid(order.getString("orderNo"));
		pay.findViewById(R.id.pay_wx_btn).performClick();
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

		cartRows = launch(DisShopingActivity.class, null).findViewById(R.id.shoping_lv);
		assertEquals("bought goods leave the cart", cartRows.getHeaderViewsCount(), cartRows.getAdapter().getCount());
	}

	@Test
	public void cartAsksForLoginThenRefusesEmptyCheckout() {
		discover(false).findViewById(R.id.shoping).performClick();
		next(main, EnterActivity.class);
		discover(true).findViewById(R.id.shoping).performClick();
		DisShopingActivity cart = next(main, DisShopingActivity.class);
		cart.findViewById(R.id.shoping_btn).performClick();
		assertTrue(dialog(), dialog().contains("您还没有选择任何商品"));
		assertTrue(shadowOf(cart).peekNextStartedActivity() == null);
	}
}
