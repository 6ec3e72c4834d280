package com.cymevex.app.me;

import static com.cymevex.app.account.Accounts.PASSWORD;
import static com.cymevex.app.account.Accounts.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.account.Accounts;
import com.cymevex.app.db.Access;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ijiakj.child.R;
import com.umeng.socialize.ShareAction;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Me tab and its screens (profile, phone, QR code, property, payments, messages, feedback, settings, about). */
public class MeTest extends AppTestBase {
	private static final String NEW_PHONE = "13500135000", OTHER = "13700137000";
	private MainActivity main;

	@Test
	public void nameSignatureSexAndPhotoChangeShowOnProfileAndMeTab() throws Exception {
		View me = login();
		waitFor(() -> PHONE.equals(text(me, R.id.headText)));
		me.findViewById(R.id.share_rl).performClick();
		assertTrue(ShareAction.last.text.endsWith("http://share.example/?p=ichild"));
		HeadImageActivity h = open(me, R.id.headimage, HeadImageActivity.class);
		AccountCommUpdateActivity u = edit(h, R.id.name_rl);
		type(u, R.id.content_et, "");
		u.findViewById(R.id.ok_btn).performClick();
		assertEquals("姓名不能为空!", toast());
		type(u, R.id.content_et, "小明");
		submit(u, R.id.ok_btn);
		waitFor(() -> text(me, R.id.headText).equals("小明") && text(h, R.id.name_tv).equals("小明"));
		u = edit(h, R.id.signature_rl);
		type(u, R.id.signature_et, "每天陪爸妈散步");
		submit(u, R.id.title_right_text);
		waitFor(() -> text(h, R.id.signature_tv).equals("每天陪爸妈散步"));
		ShadowToast.reset();
		h.findViewById(R.id.sex_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.girl_layout).performClick();
		assertEquals(h.getString(R.string.self_girl), text(h, R.id.sex_tv));
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("1", user("USER_SEX"));
		Map<String, String> m = StubServer.profile(PHONE);
		assertEquals(List.of("小明", "每天陪爸妈散步", "1"), List.of(m.get("nickname"), m.get("signature"), m.get("sex")));
		assertEquals(List.of("小明", "每天陪爸妈散步", "1"), List.of(user("USER_NAME"), user("USER_SIGNATURE"), user("USER_SEX")));

		h.findViewById(R.id.headimage_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(268435474).performClick();
		Intent pick = shadowOf(h).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(h).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(h).getNextStartedActivityForResult().intent;
		try (FileOutputStream o = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(h).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> !StubServer.profile(PHONE).get("head_photo").isEmpty());
		waitFor(() -> StubServer.profile(PHONE).get("head_photo").equals(user("HEAD_URL")));
		assertEquals("小明", user("USER_NAME"));
	}

	@Test
	public void phoneIsBoundThenChangedWithTheIssuedCodes() {
		Accounts.register(OTHER, PASSWORD);
		String num = StubServer.addThirdPartyMember("微信用户", PASSWORD);
		main = Accounts.login(num, PASSWORD);
		HeadImageActivity h = open(tab(), R.id.headimage, HeadImageActivity.class);
		waitFor(() -> text(h, R.id.num_tv).equals("未设置"));
		AccountCommUpdateActivity u = edit(h, R.id.num_rl);
		type(u, R.id.content_et, OTHER);
		code(u);
		type(u, R.id.auth_code_et, StubServer.smsCode(OTHER));
		u.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> "新手机号被其他会员使用".equals(toast()));
		type(u, R.id.content_et, NEW_PHONE);
		code(u);
		type(u, R.id.auth_code_et, "000000");
		u.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		type(u, R.id.auth_code_et, StubServer.smsCode(NEW_PHONE));
		submit(u, R.id.ok_btn);
		assertEquals("绑定成功", toast());
		assertEquals(NEW_PHONE, StubServer.profile(num).get("phone"));
		waitFor(() -> text(h, R.id.num_tv).equals("135*****000"));

		u = edit(h, R.id.num_rl);
		assertEquals("phone2", u.getIntent().getStringExtra("type"));
		type(u, R.id.content_et, "13511111111");
		u.findViewById(R.id.content_et2).performClick();
		waitFor(() -> "原手机号错误，请重新输入".equals(toast()));
		type(u, R.id.content_et, NEW_PHONE);
		type(u, R.id.content_et2, "15800158000");
		code(u);
		type(u, R.id.auth_code_et, StubServer.smsCode("15800158000"));
		submit(u, R.id.ok_btn);
		assertEquals("15800158000", StubServer.profile(num).get("phone"));
		assertEquals("15800158000", user("USER_PHONE"));
	}

	@Test
	public void qrCodeImageHoldsTheMemberNumber() throws Exception {
		View me = login();
		HeadImageActivity h = open(me, R.id.headimage, HeadImageActivity.class);
		String num = PreferenceUtil.getMemberNum(h);
		h.findViewById(R.id.qrcode_rl).performClick();
		QRCodeActivity q = follow(h, QRCodeActivity.class);
		assertEquals("爱加号:" + num, text(q, R.id.number));
		ImageView iv = (ImageView) q.findViewById(R.id.qr_code_iv);
		waitFor(() -> iv.getDrawable() != null);
		BufferedImage b = ImageIO.read(new File(shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath()));
		int[] px = b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
		assertEquals(num, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
	}

	@Test
	public void propertyIsPickedBySearchAndFromTheList() {
		View me = login();
		StubServer.addProperty("阳光花园", "一路1号");
		String second = StubServer.addProperty("碧水湾", "二路2号"), third = StubServer.addProperty("金色家园", "三路3号");
		HeadImageActivity h = open(me, R.id.headimage, HeadImageActivity.class);
		assertEquals("未选择", text(h, R.id.wuye_tv));
		h.findViewById(R.id.wuye_rl).performClick();
		WuYeActivity w = follow(h, WuYeActivity.class);
		ListView list = (ListView) w.findViewById(R.id.wuye_list_lv);
		waitFor(() -> rows(list).contains("金色家园"));
		w.findViewById(R.id.wuye_ll).performClick();
		SearchWYActivity s = follow(w, SearchWYActivity.class);
		ListView found = (ListView) s.findViewById(R.id.listView);
		waitFor(() -> rows(found).contains("阳光花园"));
		type(s, R.id.search_wuye, "家园");
		waitFor(() -> rows(found).contains("金色家园") && !rows(found).contains("阳光花园"));
		click(found, "金色家园");
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(third, StubServer.profile(PHONE).get("property_id"));
		assertEquals("金色家园", text(follow(s, HeadImageActivity.class), R.id.wuye_tv));
		click(list, "碧水湾");
		waitFor(w::isFinishing);
		assertEquals(second, StubServer.profile(PHONE).get("property_id"));
		assertEquals("碧水湾", PreferenceUtil.getProperty(w));
	}

	@Test
	public void paymentRecordsAreListedAndOneIsDeleted() throws Exception {
		String parentId = Accounts.loginWithElder("王奶奶");
		main = launch(MainActivity.class, null);
		String id = PreferenceUtil.getId(main);
		StubServer.setVipPrice(1, "一个月", "10", 1);
		StubServer.setVipPrice(2, "半年", "50", 6);
		pay(id, parentId, "1");
		pay(id, parentId, "2");
		PaymentHistoryActivity p = open(tab(), R.id.payment_history, PaymentHistoryActivity.class);
		ListView list = (ListView) p.findViewById(R.id.payment_history_lv);
		waitFor(() -> rows(list).contains("防诈骗一个月") && rows(list).contains("防诈骗半年"));
		assertTrue(rows(list), rows(list).contains("-50.00"));
		for (int i = 0;; i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains("防诈骗一个月")) {
				list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
				break;
			}
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		waitFor(() -> payments(id).length() == 1);
		assertEquals("防诈骗半年", payments(id).getJSONObject(0).getString("ordersName"));
		p.finish();
		PaymentHistoryActivity again = open(tab(), R.id.payment_history, PaymentHistoryActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.payment_history_lv);
		waitFor(() -> rows(list2).contains("防诈骗半年"));
		assertFalse(rows(list2).contains("防诈骗一个月"));
	}

	@Test
	public void messageCentreShowsMessagesReloadsOnPushAndPages() {
		View me = login();
		String id = PreferenceUtil.getId(main);
		StubServer.addMessage(id, "9", "王奶奶触发了SOS报警", "");
		StubServer.addMessage(id, "4", "王奶奶心率偏高", "");
		PushMessageAvtivity a = open(me, R.id.my_message, PushMessageAvtivity.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.push_message_lv)).getRefreshableView();
		waitFor(() -> rows(list).contains("王奶奶触发了SOS报警") && rows(list).contains("王奶奶心率偏高"));
		for (int i = 0; i < 20; i++) {
			StubServer.addMessage(id, "0", "系统通知第" + (char) ('A' + i) + "条", "");
		}
		a.sendBroadcast(new Intent("action.sos.message"));
		waitFor(() -> rows(list).contains("系统通知第T条"));
		assertFalse(rows(list).contains("王奶奶"));
		a.onPullUpToRefresh(null);
		waitFor(() -> rows(list).contains("王奶奶触发了SOS报警") && rows(list).contains("系统通知第A条"));
		String paged = rows(list);
		StubServer.addMessage(id, "9", "王奶奶又触发了SOS报警", "");
		a.sendBroadcast(new Intent("action.sos.message"));
		waitFor(() -> !rows(list).equals(paged));
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String row = texts(list.getAdapter().getView(i, null, list));
			if (!row.isEmpty()) {
				shown.add(row);
			}
		}
		assertEquals(shown.toString(), new HashSet<>(shown).size(), shown.size());
		assertTrue(rows(list).contains("王奶奶又触发了SOS报警"));
	}

	@Test
	public void feedbackIsCheckedThenSent() {
		View me = login();
		FeedbackActivity f = open(me, R.id.opinion_rl, FeedbackActivity.class);
		String[][] refused = { { "", "请输入你的意见再提交 哦~" }, { "太好了", "请最少输入五个字条再提交 哦~" }, { "很好用，谢谢", "含有特殊符号！" } };
		for (String[] r : refused) {
			type(f, R.id.feedback_content_et, r[0]);
			f.findViewById(R.id.title_right_text).performClick();
			assertEquals(r[1], toast());
		}
		assertTrue(StubServer.opinions().isEmpty());
		type(f, R.id.feedback_content_et, "希望增加血压提醒功能");
		f.findViewById(R.id.title_right_text).performClick();
		waitFor(f::isFinishing);
		assertEquals("您提交的反馈的意见成功了,我们会及时跟进的...", toast());
		Map<String, String> o = StubServer.opinions().get(0);
		assertEquals(List.of("希望增加血压提醒功能", PHONE, PHONE, PreferenceUtil.getId(f)),
				List.of(o.get("content"), o.get("contact_info"), o.get("userName"), o.get("userId")));
	}

	@Test
	public void notificationsTurnedOffThenLogoutReturnsToLogin() {
		Accounts.loginWithElder("王奶奶");
		main = launch(MainActivity.class, null);
		String num = PreferenceUtil.getMemberNum(main);
		SettingActivity s = open(tab(), R.id.setting, SettingActivity.class);
		CheckBox cb = (CheckBox) s.findViewById(R.id.remind_enable_cb);
		assertTrue(cb.isChecked());
		cb.performClick();
		assertEquals("1", PreferenceUtil.getStringValue(s, num + "notify_title"));
		assertFalse(((CheckBox) launch(SettingActivity.class, null).findViewById(R.id.remind_enable_cb)).isChecked());
		assertEquals(1, Access.getListMap("select * from T_BINDER").size());
		s.findViewById(R.id.exit_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		assertTrue(Access.getListMap("select * from T_USER").isEmpty() && Access.getListMap("select * from T_BINDER").isEmpty());
		assertFalse(PreferenceUtil.getBooleanValue(s, PreferenceUtil.IS_LOGIN));
		assertEquals(List.of("", "", ""), List.of(PreferenceUtil.getParentID(s), PreferenceUtil.getMemberNum(s), PreferenceUtil.getId(s)));
		follow(s, EnterActivity.class);
		SettingActivity out = launch(SettingActivity.class, null);
		out.findViewById(R.id.exit_ll).performClick();
		assertEquals(out.getString(R.string.unlogin), toast());
	}

	@Test
	public void aboutChecksVersionRatesAndIntroduces() {
		Context app = RuntimeEnvironment.getApplication();
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.qihoo.appstore";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), market);
		SettingActivity s = launch(SettingActivity.class, null);
		s.findViewById(R.id.about_rl).performClick();
		AboutActivity a = follow(s, AboutActivity.class);
		a.findViewById(R.id.versions_update).performClick();
		waitFor(() -> dialog().contains("已经是最新版本！"));
		ShadowDialog.getLatestDialog().dismiss();
		StubServer.addRelease(2, "http://server.example:8090/files/child.apk", "修复了定位问题", 0);
		a.findViewById(R.id.versions_update).performClick();
		waitFor(() -> dialog().contains("修复了定位问题"));
		ShadowDialog.getLatestDialog().dismiss();
		a.findViewById(R.id.gave_evaluate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_baidu).performClick();
		assertEquals("您未安装此应用市场", toast());
		a.findViewById(R.id.gave_evaluate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_360).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.ijiakj.child", rate.getDataString());
		assertEquals("com.qihoo.appstore", rate.getPackage());
		a.findViewById(R.id.function_introduce).performClick();
		follow(a, FunctionIntroduceActivity.class);
	}

	private View login() {
		Accounts.register(PHONE, PASSWORD);
		main = Accounts.login(PHONE, PASSWORD);
		return tab();
	}

	private View tab() {
		main.findViewById(R.id.tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return main.fragments.get(3).getView();
	}

	private <T extends Activity> T open(View me, int id, Class<T> cls) {
		me.findViewById(id).performClick();
		return follow(main, cls);
	}

	private static AccountCommUpdateActivity edit(HeadImageActivity h, int row) {
		h.findViewById(row).performClick();
		return follow(h, AccountCommUpdateActivity.class);
	}

	private static void submit(Activity a, int button) {
		a.findViewById(button).performClick();
		waitFor(a::isFinishing);
	}

	private static void code(AccountCommUpdateActivity u) {
		u.findViewById(R.id.obtain_btn).performClick();
		waitFor(() -> "发送成功~".equals(toast()));
	}

	private static void pay(String memberId, String parentId, String item) throws Exception {
		JSONObject o = new JSONObject(HttpClientUtil.post(Constant.FraudPayURL, Map.of("user_id", memberId, "parent_ids", parentId, "item_id", item)));
		StubServer.markPaid(o.getJSONObject("orders").getString("orderNo"));
	}

	private static JSONArray payments(String memberId) {
		try {
			return new JSONArray(new JSONObject(HttpClientUtil.post(Constant.ShopConstant.payHistoryUrl, Map.of("memberId", memberId))).getString("payHistoryList"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String user(String column) {
		return Access.getListMap("select * from T_USER").get(0).get(column);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Object in, int id) {
		return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static void click(ListView list, String name) {
		for (int i = 0;; i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
	}

	private static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}
}
