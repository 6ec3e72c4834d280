package com.cymevex.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.discover.AmbitusServreActivity;
import com.cymevex.app.discover.AppraiseActivity;
import com.cymevex.app.discover.DisAmbitusActivity;
import com.cymevex.app.discover.DisCollectActivity;
import com.cymevex.app.discover.DisHobbyActivity;
import com.cymevex.app.discover.DisPayServerActivity;
import com.cymevex.app.discover.DisServerSortActivity;
import com.cymevex.app.discover.DisShopingActivity;
import com.cymevex.app.discover.MyOrderActivity;
import com.cymevex.app.discover.MyOrderDetail;
import com.cymevex.app.discover.MyProductionOrder;
import com.cymevex.app.discover.OrderDetailActivity;
import com.cymevex.app.discover.OrderRefundActivity;
import com.cymevex.app.discover.PaymentModeActivity;
import com.cymevex.app.discover.ProductionDetailActivity;
import com.cymevex.app.discover.ShopLogisticsActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ijiakj.child.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class OrdersTest extends AppTestBase {
	private MainActivity main;
	private String me, apple, tea;

	@Before
	public void login() {
		Accounts.loginWithElder("奶奶");
		main = launch(MainActivity.class, null);
		me = PreferenceUtil.getId(main);
		String cat = StubServer.addCategory("食品", 1);
		apple = StubServer.addGoods(cat, "苹果", "12.5", "15", 20, "", "");
		tea = StubServer.addGoods(cat, "茶叶", "3", "4", 20, "", "");
		StubServer.addAdvert("新品", "", "http://shop.example/", "", "", "1");
	}

	@Test
	public void myOrdersListBothThenCancelOne() throws Exception {
		String address = address();
		checkout(address, apple, 2, tea, 1);
		checkout(address, apple, 1);
		MyProductionOrder list = discover(R.id.my_order, MyProductionOrder.class);
		ListView lv = list.findViewById(R.id.orders_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		String rows = texts(row(lv, 0)) + texts(row(lv, 1));
		assertTrue(rows, rows.contains("苹果 x2\n茶叶 x1") && rows.contains("共3件商品  合计：28元"));
		assertTrue(rows, rows.contains("苹果 x1") && rows.contains("共1件商品  合计：12.5元") && rows.contains("待支付"));

		MyOrderDetail detail = open(list, lv, 0);
		waitFor(() -> texts(detail.findViewById(R.id.order_child_llt)).contains("茶叶"));
		((ViewGroup) detail.findViewById(R.id.order_child_llt)).getChildAt(0).performClick();
		ProductionDetailActivity product = follow(detail, ProductionDetailActivity.class);
		waitFor(() -> text(product, R.id.beforPrice).length() > 0);
		product.findViewById(R.id.shopingcart).performClick();
		ListView cart = discover(R.id.shoping, DisShopingActivity.class).findViewById(R.id.shoping_lv);
		assertTrue("a product opened from an order goes into the cart", texts(row(cart, cart.getAdapter().getCount() - 1)).contains("苹果 | ¥12.5 | x1"));
		detail.findViewById(R.id.pay_pay).performClick();
		follow(detail, PaymentModeActivity.class);
		detail.findViewById(R.id.pay_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		waitFor(() -> "已取消".equals(text(detail, R.id.rightTitle)));
		assertEquals("操作成功", toast());
		assertEquals(View.GONE, detail.findViewById(R.id.pay_pay).getVisibility());

		ListView again = launch(MyProductionOrder.class, null).findViewById(R.id.orders_lv);
		waitFor(() -> again.getAdapter().getCount() == 2);
		assertTrue(texts(row(again, 0)).contains("已取消"));
		assertTrue(texts(row(again, 1)).contains("待支付"));
	}

	@Test
	public void paidOrderRefundsAndShippedOrderShowsLogisticsAndIsReceived() throws Exception {
		String address = address();
		StubServer.markPaid(checkout(address, apple, 1));
		String shipped = checkout(address, tea, 3);
		StubServer.markPaid(shipped);
		StubServer.shipOrder(shipped);
		MyProductionOrder list = discover(R.id.my_order, MyProductionOrder.class);
		ListView lv = list.findViewById(R.id.orders_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);

		MyOrderDetail paid = open(list, lv, 0);
		waitFor(() -> paid.findViewById(R.id.refund).getVisibility() == View.VISIBLE);
		paid.findViewById(R.id.refund).performClick();
		OrderRefundActivity refund = follow(paid, OrderRefundActivity.class);
		assertTrue(texts(refund.findViewById(R.id.orders_info)).contains("退款金额：12.5元"));
		((EditText) refund.findViewById(R.id.orders_input)).setText("不想要了");
		refund.findViewById(R.id.orders_submit).performClick();
		waitFor(refund::isFinishing);
		assertEquals("退款申请已提交", toast());
		waitFor(() -> "退款中".equals(text(paid, R.id.rightTitle)));
		assertEquals(View.GONE, paid.findViewById(R.id.refund).getVisibility());

		MyOrderDetail sent = open(list, lv, 1);
		waitFor(() -> sent.findViewById(R.id.send_logistics).getVisibility() == View.VISIBLE);
		sent.findViewById(R.id.send_logistics).performClick();
		String logistics = texts(follow(sent, ShopLogisticsActivity.class).findViewById(R.id.orders_info));
		assertTrue(logistics, logistics.contains("物流状态：已发货") && logistics.contains("收货人：张三  13912345678") && logistics.contains("北京市海淀区中关村1号"));
		sent.findViewById(R.id.send_receive).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		waitFor(() -> "交易完成".equals(text(sent, R.id.rightTitle)));
		assertEquals(View.GONE, sent.findViewById(R.id.send_receive).getVisibility());
	}

	@Test
	public void cancellingAnOrderPaidMeanwhileShowsTheServersRefusal() throws Exception {
		String no = checkout(address(), apple, 1);
		MyProductionOrder list = discover(R.id.my_order, MyProductionOrder.class);
		ListView lv = list.findViewById(R.id.orders_lv);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		MyOrderDetail detail = open(list, lv, 0);
		waitFor(() -> detail.findViewById(R.id.pay_cancel).getVisibility() == View.VISIBLE);
		StubServer.markPaid(no);
		detail.findViewById(R.id.pay_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		waitFor(() -> "ORDER_STATUS_ERROR".equals(toast()));
		assertEquals("待支付", text(detail, R.id.rightTitle));
	}

	@Test
	public void favouritesListCancelOneAndOpenAnotherThenHobby() throws Exception {
		for (String g : new String[] { apple, tea }) {
			assertEquals(0, post("shop/ShopSaveFavoriteURL", "memberId", me, "goodsId", g).getInt("ret_code"));
		}
		DisCollectActivity fav = discover(R.id.collect, DisCollectActivity.class);
		ListView lv = fav.findViewById(R.id.orders_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(texts(row(lv, 0)) + texts(row(lv, 1)), texts(row(lv, 0)).contains("苹果") && texts(row(lv, 1)).contains("3元"));
		fav.findViewById(R.id.title_right_text).performClick();
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.check_box).getVisibility());
		lv.performItemClick(row(lv, 0), 0, 0);
		fav.findViewById(R.id.title_right_text).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("取消收藏", toast());
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.check_box).getVisibility());

		ListView again = launch(DisCollectActivity.class, null).findViewById(R.id.orders_lv);
		waitFor(() -> again.getAdapter().getCount() == 1);
		assertTrue(texts(row(again, 0)).contains("茶叶"));
		lv.performItemClick(row(lv, 0), 0, 0);
		follow(fav, ProductionDetailActivity.class);

		main.findViewById(R.id.hobby).performClick();
		assertEquals("兴趣爱好", text(follow(main, DisHobbyActivity.class), R.id.title));
	}

	@Test
	public void serviceTypesNearbyPlaceOrderAndPayAnswersUnpaid() throws Exception {
		StubServer.addService("保洁", "");
		StubServer.addService("维修", "");
		String other = Accounts.register("13700137000", "abc12345");
		StubServer.addServiceOrder(other, "家电维修", "50", String.valueOf(System.currentTimeMillis()));
		DisServerSortActivity sort = launch(DisServerSortActivity.class, null);
		GridView grid = sort.findViewById(R.id.sort);
		waitFor(() -> grid.getAdapter().getCount() == 2 && "家电维修".equals(text(sort, R.id.serverName)));
		assertEquals("13700137000", text(sort, R.id.nickName));
		assertEquals("维修", texts(row(grid, 1)).replace(" | ", ""));

		sort.findViewById(R.id.server).performClick();
		ListView near = follow(sort, DisAmbitusActivity.class).findViewById(R.id.orders_lv);
		waitFor(() -> near.getAdapter().getCount() == 1);
		assertTrue(texts(row(near, 0)).contains("家电维修"));

		row(grid, 0).findViewById(R.id.imageHead).performClick();
		AmbitusServreActivity call = follow(sort, AmbitusServreActivity.class);
		call.findViewById(R.id.orders_submit).performClick();
		assertEquals("请填写联系人、电话和地址", toast());
		((EditText) call.findViewById(R.id.orders_name)).setText("张三");
		((EditText) call.findViewById(R.id.orders_phone)).setText("13912345678");
		((EditText) call.findViewById(R.id.orders_address)).setText("幸福小区3号楼");
		call.findViewById(R.id.orders_submit).performClick();
		waitFor(call::isFinishing);
		assertEquals("下单成功", toast());

		sort.findViewById(R.id.title_right_text).performClick();
		MyOrderActivity mine = follow(sort, MyOrderActivity.class);
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.proListView)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() > 2);
		View order = lv.getAdapter().getView(1, null, lv);
		assertTrue(texts(order), texts(order).contains("保洁") && texts(order).contains("待处理") && texts(order).contains("支付"));
		order.findViewById(R.id.mOrderItem).performClick();
		OrderDetailActivity detail = follow(mine, OrderDetailActivity.class);
		assertEquals("幸福小区3号楼", text(detail, R.id.order_person_address));
		detail.findViewById(R.id.order_appraise_btn1).performClick();
		DisPayServerActivity pay = follow(detail, DisPayServerActivity.class);
		pay.findViewById(R.id.orders_submit).performClick();
		waitFor(() -> "未支付".equals(toast()));
		assertFalse(pay.isFinishing());

		detail.findViewById(R.id.order_cannl_btn).performClick();
		waitFor(() -> detail.findViewById(R.id.ok_rl).getVisibility() == View.GONE);
		ListView after = ((PullToRefreshListView) launch(MyOrderActivity.class, null).findViewById(R.id.proListView)).getRefreshableView();
		waitFor(() -> after.getAdapter().getCount() > 2 && texts(after.getAdapter().getView(1, null, after)).contains("已取消"));
		assertEquals("a cancelled order offers no payment", View.INVISIBLE, after.getAdapter().getView(1, null, after).findViewById(R.id.order_btn).getVisibility());
	}

	@Test
	public void deliveredServiceOrderIsConfirmedThenAppraisedOnce() throws Exception {
		String no = StubServer.addServiceOrder(me, "保洁", "80", String.valueOf(System.currentTimeMillis()));
		StubServer.setServiceOrderStatus(no, "6");
		DisServerSortActivity sort = launch(DisServerSortActivity.class, null);
		sort.findViewById(R.id.title_right_text).performClick();
		MyOrderActivity mine = follow(sort, MyOrderActivity.class);
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.proListView)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() > 2);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.mOrderItem).performClick();
		OrderDetailActivity detail = follow(mine, OrderDetailActivity.class);
		assertEquals("派送完成", text(detail, R.id.order_condition_tv));
		detail.findViewById(R.id.order_appraise_btn2).performClick();
		waitFor(() -> detail.findViewById(R.id.ok_rl).getVisibility() == View.GONE);
		assertEquals("确认收货成功", toast());

		MyOrderActivity again = launch(MyOrderActivity.class, null);
		ListView lv2 = ((PullToRefreshListView) again.findViewById(R.id.proListView)).getRefreshableView();
		waitFor(() -> lv2.getAdapter().getCount() > 2 && texts(lv2.getAdapter().getView(1, null, lv2)).contains("已完成"));
		lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.order_btn).performClick();
		AppraiseActivity appraise = follow(again, AppraiseActivity.class);
		((RatingBar) appraise.findViewById(R.id.orders_grade)).setRating(4);
		((RatingBar) appraise.findViewById(R.id.orders_speed)).setRating(5);
		appraise.findViewById(R.id.orders_submit).performClick();
		waitFor(appraise::isFinishing);
		assertEquals("评价成功", toast());

		ListView lv3 = ((PullToRefreshListView) launch(MyOrderActivity.class, null).findViewById(R.id.proListView)).getRefreshableView();
		waitFor(() -> lv3.getAdapter().getCount() > 2 && lv3.getAdapter().getView(1, null, lv3).findViewById(R.id.order_btn).getVisibility() == View.INVISIBLE);
	}

	private <T extends Activity> T discover(int entry, Class<T> cls) {
		main.findViewById(R.id.tab_find).performClick();
		waitFor(() -> main.findViewById(entry) != null);
		main.findViewById(entry).performClick();
		return follow(main, cls);
	}

	private MyOrderDetail open(Activity list, ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
		return follow(list, MyOrderDetail.class);
	}

	private static View row(android.widget.AdapterView<?> v, int position) {
		return v.getAdapter().getView(position, null, v);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String address() throws Exception {
		return post("shop/saveAddress", "memberId", me, "name", "张三", "phone", "13912345678", "province", "北京市", "city", "海淀区",
				"local", "中关村1号", "zip_code", "100000", "in_use", "1").getString("id");
	}

	/** What ConfirmOrderActivity sends at checkout: goods id and count pairs; returns the order number. */
	private String checkout(String addressId, Object... goods) throws Exception {
		StringBuilder buy = new StringBuilder("[");
		for (int i = 0; i < goods.length; i += 2) {
			buy.append(i == 0 ? "" : ",").append("{goodsId:").append(goods[i]).append(",goodsNum:").append(goods[i + 1]).append('}');
		}
		JSONObject r = post("shop/ShopCreateOrderURL", "memberId", me, "buyGoods", buy + "]", "addressId", addressId, "portType", "2");
		return r.getJSONObject("orders").getString("orderNo");
	}

	private static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:8090/yunTP/api/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
