package com.cymevex.app.fraud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenex.shopwall.data.ShopOrderData;
import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.recharge.ChargeActivity;
import com.cymevex.app.recharge.RechargeDetailActivity;
import com.cymevex.app.ui.activity.FraudPaymentModeActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class FraudTest extends AppTestBase {
	private static final String MUM_PHONE = "13900139001";
	private String dad, mum;
	private MainActivity main;

	/** A member with two elders bound at the stand-in, logged in through EnterActivity. */
	private void loginWithTwoElders(Runnable world) {
		String memberId = Accounts.register(Accounts.PHONE, Accounts.PASSWORD);
		dad = StubServer.registerElder(Accounts.ELDER_PHONE, "爸爸", "avoid_scams");
		mum = StubServer.registerElder(MUM_PHONE, "妈妈", "avoid_scams");
		for (String n : new String[] { Accounts.ELDER_PHONE, MUM_PHONE }) {
			assertTrue(HttpClientUtil.post("http://server.example:8090/yunTP/api/userbind/bind", Map.of("id", memberId, "number", n)).contains("\"ret_code\":0"));
			StubServer.acceptBind(n, Accounts.PHONE);
		}
		world.run();
		main = Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		waitFor(() -> dad.equals(PreferenceUtil.getParentID(main)));
	}

	/** Opens the guard screen from the main screen's function grid and waits for its bind list. */
	private FraudActivity openGuard() {
		AdapterView<?> grid = main.findViewById(R.id.function);
		waitFor(() -> grid.getCount() > 0);
		grid.performItemClick(null, 0, 0);
		return loaded(follow(main, FraudActivity.class));
	}

	private static FraudActivity loaded(FraudActivity guard) {
		View unreg = guard.findViewById(R.id.fraud_unregister_ll), reg = guard.findViewById(R.id.fraud_register_ll);
		waitFor(() -> guard.findViewById(R.id.title_right_text).getVisibility() == View.GONE || reg.getVisibility() == View.VISIBLE);
		assertTrue(unreg.getVisibility() != reg.getVisibility());
		return guard;
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The billing stand-in answers unpaid and hands RESULT_CANCELED back to the screen that opened it. */
	private static void payUnpaid(FraudPaymentModeActivity pay) {
		pay.findViewById(R.id.fpm_pay_btn).performClick();
		assertEquals("支付未完成，订单未支付", toast());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
	}

	@Test
	public void guardShowsStatusAndCallLogOfEachElder() {
		long t = System.currentTimeMillis();
		loginWithTwoElders(() -> {
			StubServer.addCall(dad, "4001234567", "来电", "诈骗电话", t);
			StubServer.addCall(mum, "4007654321", "来电", "骚扰电话", t);
		});
		FraudActivity guard = openGuard();
		ListView list = guard.findViewById(R.id.bindlist_lv);
		waitFor(() -> list.getAdapter().getCount() > 1);
		String log = rows(list);
		assertTrue(log, log.contains("诈 | 4001234567 | 拨打了爸爸的电话 | "));
		assertFalse(log, log.contains("4007654321"));
		assertEquals(View.GONE, guard.findViewById(R.id.safe_ll).getVisibility());
		assertEquals(View.VISIBLE, guard.findViewById(R.id.fraud_unregister_ll).getVisibility());

		main.findViewById(R.id.iv_right).performClick();
		waitFor(() -> mum.equals(PreferenceUtil.getParentID(main)));
		ListView mums = openGuard().findViewById(R.id.bindlist_lv);
		waitFor(() -> rows(mums).contains("4007654321"));
		assertTrue(rows(mums).contains("扰 | 4007654321 | 拨打了妈妈的电话 | "));
		assertFalse(rows(mums).contains("4001234567"));
	}

	@Test
	public void registerForHalfYearEndsUnpaidThenPaidShowsExpiry() {
		loginWithTwoElders(() -> {
			StubServer.setVipPrice(1, "一个月", "10", 1);
			StubServer.setVipPrice(2, "半年", "50", 6);
			StubServer.setVipPrice(3, "一年", "90", 12);
		});
		FraudActivity guard = openGuard();
		guard.findViewById(R.id.go_to_registe).performClick();
		RegisteFraudActivity reg = follow(guard, RegisteFraudActivity.class);
		waitFor(() -> text(reg, R.id.radio_button3).equals("一年\n90.0元"));
		AdapterView<?> elders = reg.findViewById(R.id.for_him_grid);
		assertEquals(2, elders.getCount());
		assertEquals("10.0元", text(reg, R.id.should_pay_tv));
		reg.findViewById(R.id.radio_button2).performClick();
		assertEquals("半年", text(reg, R.id.service_time_tv));
		assertEquals("50.0元", text(reg, R.id.should_pay_tv));

		reg.findViewById(R.id.go_to_pay).performClick();
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		assertEquals(1001, shadowOf(reg).peekNextStartedActivityForResult().requestCode);
		FraudPaymentModeActivity pay = follow(reg, FraudPaymentModeActivity.class);
		ShopOrderData order = (ShopOrderData) pay.getIntent().getSerializableExtra("orderData");
		assertEquals("50", order.getPrice());
		assertTrue(texts(pay.getWindow().getDecorView()).contains("订单号：" + order.getOrderNo() + " | 支付金额：50元"));
		payUnpaid(pay);
		assertEquals(View.VISIBLE, loaded(launch(FraudActivity.class, null)).findViewById(R.id.fraud_unregister_ll).getVisibility());

		StubServer.markPaid(order.getOrderNo());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zhibao.store.shop.goods.weixin.pay").putExtra("weixin_result", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
		FraudActivity paid = loaded(follow(reg, FraudActivity.class));
		Calendar until = Calendar.getInstance();
		until.add(Calendar.MONTH, 6);
		assertEquals(View.VISIBLE, paid.findViewById(R.id.fraud_register_ll).getVisibility());
		assertEquals("爸爸", text(paid, R.id.name_info));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()) + "到期 续费", text(paid, R.id.remind));
		paid.findViewById(R.id.title_right_text).performClick();
		assertTrue(texts(follow(paid, FraudExplainActivity.class).getWindow().getDecorView()).contains("开通防诈骗服务后"));
	}

	@Test
	public void registerRefusesWithoutTermOrElder() {
		loginWithTwoElders(() -> {
		});
		FraudActivity guard = openGuard();
		guard.findViewById(R.id.go_to_registe).performClick();
		RegisteFraudActivity reg = follow(guard, RegisteFraudActivity.class);
		AdapterView<?> elders = reg.findViewById(R.id.for_him_grid);
		assertEquals(2, elders.getCount());
		reg.findViewById(R.id.go_to_pay).performClick();
		assertEquals("请选择开通时长!", toast());
		elders.performItemClick(null, 0, 0);
		reg.findViewById(R.id.go_to_pay).performClick();
		assertEquals("请先选择要为谁开通!", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void topUpFindsPlaceOfPrefixAndEndsUnpaid() {
		ChargeActivity charge = launch(ChargeActivity.class, null);
		((EditText) charge.findViewById(R.id.recharge_phone_edit)).setText("13800100000");
		assertEquals("北京 移动", text(charge, R.id.operator));
		AdapterView<?> amounts = charge.findViewById(R.id.gv);
		amounts.performItemClick(null, 3, 3);
		charge.findViewById(R.id.recharge_btn).performClick();
		RechargeDetailActivity detail = follow(charge, RechargeDetailActivity.class);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("充值号码：13800100000 | 充值金额：50元"));
		detail.findViewById(R.id.rd_pay_btn).performClick();
		FraudPaymentModeActivity pay = follow(detail, FraudPaymentModeActivity.class);
		assertEquals(View.GONE, pay.findViewById(R.id.fpm_order_no_tv).getVisibility());
		assertEquals("支付金额：50元", text(pay, R.id.fpm_price_tv));
		payUnpaid(pay);
	}

	@Test
	public void topUpRefusesBadNumberAndKnowsNoPlaceForUnknownPrefix() {
		ChargeActivity charge = launch(ChargeActivity.class, null);
		EditText phone = charge.findViewById(R.id.recharge_phone_edit);
		phone.setText("15900001111");
		assertEquals("", text(charge, R.id.operator));
		phone.setText("12812345678");
		charge.findViewById(R.id.recharge_btn).performClick();
		assertEquals("请输入正确的手机号", toast());
		assertNull(shadowOf(charge).getNextStartedActivity());
	}
}
