package com.cymevex.app.account;

import static com.cymevex.app.account.Accounts.ELDER_PHONE;
import static com.cymevex.app.account.Accounts.PASSWORD;
import static com.cymevex.app.account.Accounts.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.db.Access;
import com.cymevex.app.dialog.UpdateDailog;
import com.cymevex.app.family.DetailFamilyActivity;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.me.AddFamilyACtivity;
import com.cymevex.app.me.MyFamilyActivity;
import com.cymevex.app.qrcodescan.MipcaActivityCapture;
import com.cymevex.app.ui.activity.LoginActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.activity.SosActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ijiakj.child.R;
import com.landenia.side.utils.MyReceiver;
import com.zhibao.zhibaocare.download.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

public class FamilyTest extends AppTestBase {
	private static final String ELDER2 = "13900139001";
	private String memberId, grandma, grandpa;

	@Test
	public void bindTwoEldersThenSwitchBetweenThemOnRemoteTab() throws Exception {
		MainActivity main = loginWithTwoElders(false);
		main.findViewById(R.id.title_right_btn).performClick();
		MipcaActivityCapture cap = follow(main, MipcaActivityCapture.class);
		cap.findViewById(R.id.capture_pick).performClick();
		Intent pick = shadowOf(cap).getNextStartedActivityForResult().intent;
		shadowOf(cap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr(ELDER_PHONE))));
		AddFamilyACtivity add = follow(cap, AddFamilyACtivity.class);
		assertEquals(ELDER_PHONE, text(add, R.id.add_family_et));
		main = submit(add, null, "奶奶", a -> a.getString(R.string.bind_send_suc));
		main = bindByNumber(main, ELDER2, "爷爷");
		StubServer.acceptBind(ELDER_PHONE, PHONE);
		StubServer.acceptBind(ELDER2, PHONE);
		idle();
		main = relaunch(main);
		MainActivity m1 = main;
		waitFor(() -> grandma.equals(PreferenceUtil.getParentID(m1)) && "奶奶".equals(text(m1, R.id.tv_appellation)));
		assertEquals("奶奶", text(main, R.id.tv_appellation));
		assertEquals("心率 | SOS求助 | ", texts(main.findViewById(R.id.function)));
		main.findViewById(R.id.iv_right).performClick();
		idle();
		assertEquals("爷爷", text(main, R.id.tv_appellation));
		assertEquals(grandpa, PreferenceUtil.getParentID(main));
		assertEquals("轨迹 | ", texts(main.findViewById(R.id.function)));
		main.findViewById(R.id.iv_left).performClick();
		idle();
		assertEquals("奶奶", text(main, R.id.tv_appellation));
		assertEquals("心率 | SOS求助 | ", texts(main.findViewById(R.id.function)));
		assertEquals(2, bindList().length());
	}

	@Test
	public void bindRefusalsShowTheAppsMessages() throws Exception {
		MainActivity main = loginWithTwoElders(true);
		AddFamilyACtivity add = openAdd(main);
		submit(add, "13600136000", "某人", a -> a.getString(R.string.user_account_not_exist));
		submit(add, PHONE, "我", a -> a.getString(R.string.not_bind_self));
		submit(add, ELDER_PHONE, "奶奶", a -> ELDER_PHONE + a.getString(R.string.self_exists_bind_hint));
		String account = Access.getListMap("select BINDER_ACCOUNT from T_BINDER where BINDER_ID = '" + grandma + "'").get(0).get("BINDER_ACCOUNT");
		submit(add, account, "奶奶", a -> a.getString(R.string.user_bind_exist));
		submit(add, ELDER2, "", a -> a.getString(R.string.fill_name));
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(2, bindList().length());
	}

	@Test
	public void afterRegistrationOwnNumberIsRefusedAndStaysOnAdd() {
		LoginActivity reg = launch(LoginActivity.class, null);
		((EditText) reg.findViewById(R.id.num_et)).setText(PHONE);
		reg.findViewById(R.id.get_code_btn).performClick();
		waitFor(() -> StubServer.smsCode(PHONE) != null);
		((EditText) reg.findViewById(R.id.set_num_et)).setText(PASSWORD);
		((EditText) reg.findViewById(R.id.repetition_num_et)).setText(PASSWORD);
		((EditText) reg.findViewById(R.id.verification_code_et)).setText(StubServer.smsCode(PHONE));
		reg.findViewById(R.id.ensure_btn).performClick();
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		MipcaActivityCapture cap = follow(reg, MipcaActivityCapture.class);
		cap.findViewById(R.id.capture_manual).performClick();
		AddFamilyACtivity add = follow(cap, AddFamilyACtivity.class);
		((EditText) add.findViewById(R.id.add_family_et)).setText(PHONE);
		((EditText) add.findViewById(R.id.add_family_tv4)).setText("我");
		add.findViewById(R.id.btn).performClick();
		waitFor(() -> add.getString(R.string.not_bind_self).equals(toast()));
		idle();
		assertNull(shadowOf(add).getNextStartedActivity());
		assertFalse(add.isFinishing());
	}

	@Test
	public void renameChangesOnlyThatMember() throws Exception {
		MainActivity main = loginWithTwoElders(true);
		main.findViewById(R.id.title_left_btn).performClick();
		MyFamilyActivity family = follow(main, MyFamilyActivity.class);
		ListView list = family.findViewById(R.id.bindlist_lv);
		waitFor(() -> list.getAdapter().getCount() == 3);
		int row = texts(row(list, 1)).contains("爷爷") ? 2 : 1;
		list.performItemClick(row(list, row), row, row);
		DetailFamilyActivity detail = follow(family, DetailFamilyActivity.class);
		assertEquals("奶奶", text(detail, R.id.edText));
		detail.findViewById(R.id.title_right_text).performClick();
		idle();
		((EditText) detail.findViewById(R.id.edText)).setText("外婆");
		detail.findViewById(R.id.title_right_text).performClick();
		waitFor(() -> detail.getString(R.string.update_successfully).equals(toast()));
		assertTrue(detail.isFinishing());
		assertEquals(124, shadowOf(detail).getResultCode());
		assertEquals("外婆", name(grandma));
		assertEquals("爷爷", name(grandpa));
		JSONArray l = bindList();
		for (int i = 0; i < l.length(); i++) {
			assertEquals(grandma.equals(l.getJSONObject(i).getString("parent_id")) ? "外婆" : "爷爷", l.getJSONObject(i).getString("remark"));
		}
	}

	@Test
	public void unbindFromPortraitLeavesTheOtherElder() throws Exception {
		MainActivity main = loginWithTwoElders(true);
		main.findViewById(R.id.iv_portrait).performClick();
		DetailFamilyActivity detail = follow(main, DetailFamilyActivity.class);
		assertEquals(ELDER_PHONE, text(detail, R.id.edText1));
		detail.findViewById(R.id.title_right_text).performClick();
		idle();
		detail.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_right).performClick();
		waitFor(() -> detail.getString(R.string.unbind_success).equals(toast()));
		assertTrue(detail.isFinishing());
		JSONArray l = bindList();
		assertEquals(1, l.length());
		assertEquals(grandpa, l.getJSONObject(0).getString("parent_id"));
		waitFor(() -> "爷爷".equals(text(main, R.id.tv_appellation)));
		assertEquals(grandpa, PreferenceUtil.getParentID(main));
		assertEquals(1, Access.getListMap("select * from T_BINDER").size());
	}

	@Test
	public void agreeToAnElderRequestFromMyFamily() throws Exception {
		grandma = StubServer.registerElder(ELDER_PHONE, "奶奶", "SOS");
		memberId = Accounts.register(PHONE, PASSWORD);
		StubServer.requestBind(ELDER_PHONE, PHONE);
		MainActivity main = Accounts.login(PHONE, PASSWORD);
		idle();
		assertEquals("", PreferenceUtil.getParentID(main));
		main.findViewById(R.id.title_left_btn).performClick();
		MyFamilyActivity family = follow(main, MyFamilyActivity.class);
		ListView pending = family.findViewById(R.id.unbindlist_lv);
		waitFor(() -> pending.getAdapter().getCount() == 2);
		View request = row(pending, 1);
		assertTrue(texts(request).contains("请求与你绑定成为家庭成员"));
		request.findViewById(R.id.agree_btn).performClick();
		AddFamilyACtivity add = follow(family, AddFamilyACtivity.class);
		assertEquals(add.getString(R.string.comfirm_bind), text(add, R.id.title));
		main = submit(add, null, "奶奶", a -> a.getString(R.string.bind_success));
		MainActivity m = main;
		waitFor(() -> grandma.equals(PreferenceUtil.getParentID(m)));
		assertEquals("1", bindList().getJSONObject(0).getString("status"));
	}

	@Test
	public void withoutElderTheGridAsksToAddOne() {
		Accounts.register(PHONE, PASSWORD);
		MainActivity main = Accounts.login(PHONE, PASSWORD);
		idle();
		assertEquals("未绑定", text(main, R.id.tv_appellation));
		GridView grid = main.findViewById(R.id.function);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("抱歉，您还没有添加家庭成员！", text(d.findViewById(R.id.fw_dialog_msg)));
		d.findViewById(R.id.fw_dialog_right).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		String id = StubServer.registerElder(ELDER_PHONE, "奶奶", "SOS");
		Accounts.call("userbind/bind", "id", PreferenceUtil.getId(main), "number", ELDER_PHONE);
		StubServer.acceptBind(ELDER_PHONE, PHONE);
		main.sendBroadcast(new Intent("action.refresh.bindActivity"));
		waitFor(() -> id.equals(PreferenceUtil.getParentID(main)));
		assertEquals("奶奶", name(id));
	}

	@Test
	public void editIconRenamesAndConfirmsTheBind() throws Exception {
		MainActivity main = loginWithTwoElders(true);
		main.findViewById(R.id.iv_edit).performClick();
		DetailFamilyActivity detail = follow(main, DetailFamilyActivity.class);
		((EditText) detail.findViewById(R.id.edText)).setText("外婆");
		detail.findViewById(R.id.title_right_text).performClick();
		assertTrue(detail.isFinishing());
		waitFor(() -> "外婆".equals(text(main, R.id.tv_appellation)));
		assertEquals("爷爷", name(grandpa));
		waitFor(() -> "绑定成功！".equals(toast()));
		assertEquals("外婆", bindList().getJSONObject(0).getString("remark"));
	}

	@Test
	public void fourTabsOpenAndFirstBackOnlyWarns() {
		MainActivity main = loginWithTwoElders(true);
		int[] tabs = { R.id.tab_family, R.id.tab_find, R.id.tab_me, R.id.tab_remote };
		int[] titles = { R.string.family, R.string.find, R.string.myself, R.string.remote };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(main.getString(titles[i]), text(main, R.id.title));
			assertTrue(main.fragments.get((i + 1) % 4).isAdded() && !main.fragments.get((i + 1) % 4).isHidden());
			assertTrue(main.fragments.get(i).isHidden());
		}
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(main.getString(R.string.confirm_exit), toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void unreadNewsShowsRedPointsUntilTheFunctionIsOpened() {
		MainActivity main = loginWithTwoElders(true);
		StubServer.addUnread(grandma, grandma, "9");
		StubServer.addUnread(grandma, grandma, "9");
		main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setClass(main, MyReceiver.class)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":\"9\",\"parent_id\":\"" + grandma + "\"}"));
		GridView grid = main.findViewById(R.id.function);
		waitFor(() -> red(grid, 1));
		assertFalse(red(grid, 0));
		assertEquals("2", Access.getListMap("select * from T_USERUNREAD").get(0).get("UN_READ_COUNT"));
		// the member leaves the app and comes back to it
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
		idle();
		View badge = ((ViewGroup) main.findViewById(R.id.tab_remote_badge).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		follow(main, SosActivity.class);
		waitFor(() -> unread(grandma) == 0);
		assertTrue(Access.getListMap("select * from T_USERUNREAD").isEmpty());
		assertFalse(red(grid, 1));
	}

	@Test
	public void ownRequestWaitsCanBeCancelledAndShowsOnceTheElderAccepts() throws Exception {
		grandma = StubServer.registerElder(ELDER_PHONE, "奶奶", "SOS");
		memberId = Accounts.register(PHONE, PASSWORD);
		MainActivity main = bindByNumber(Accounts.login(PHONE, PASSWORD), ELDER_PHONE, "奶奶");
		main.findViewById(R.id.title_left_btn).performClick();
		MyFamilyActivity family = follow(main, MyFamilyActivity.class);
		ListView pending = family.findViewById(R.id.unbindlist_lv);
		waitFor(() -> pending.getAdapter().getCount() == 2);
		View request = row(pending, 1);
		assertEquals("奶奶 | 等待对方绑定中 | 取消 | ", texts(request));
		request.findViewById(R.id.cancel_btn).performClick();
		waitFor(() -> "取消成功".equals(toast()));
		idle();
		assertEquals(0, bindList().length());
		assertTrue(Access.getListMap("select * from T_BINDER").isEmpty());
		main = bindByNumber(main, ELDER_PHONE, "奶奶");
		assertEquals("0", bindList().getJSONObject(0).getString("status"));
		StubServer.acceptBind(ELDER_PHONE, PHONE);
		MainActivity m = relaunch(main);
		waitFor(() -> "奶奶".equals(text(m, R.id.tv_appellation)));
		assertEquals(grandma, PreferenceUtil.getParentID(m));
	}

	@Test
	public void versionCheckOffersANewerReleaseAndDownloadsIt() throws Exception {
		MainActivity main = loginWithTwoElders(true);
		idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDailog);
		byte[] apk = "apk-bytes".getBytes("UTF-8");
		StubServer.addRelease(MyApplication.getAppVersionCode(main) + 1, StubServer.addFile("child.apk", apk), "修复若干问题", 0);
		main = relaunch(main);
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("修复若干问题", text(d.findViewById(R.id.fw_dialog_msg)));
		d.findViewById(R.id.fw_dialog_right).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		IntentServiceController<UpdateService> update = Robolectric.buildIntentService(UpdateService.class, start).create();
		// as on a device, the app's external files folder lies within the external storage
		ShadowEnvironment.setExternalStorageDirectory(update.get().getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
		UpdateService service = update.handleIntent().get();
		File file = new File(service.getExternalFilesDir(null), start.getStringExtra("app_name") + ".apk");
		assertEquals("apk-bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		List<Notification> n = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(main.getString(R.string.ext_update_done), n.get(0).extras.getString(Notification.EXTRA_TEXT));
		Intent install = shadowOf(n.get(0).contentIntent).getSavedIntent();
		assertEquals("content", install.getData().getScheme());
		try (InputStream in = service.getContentResolver().openInputStream(install.getData())) {
			assertEquals("apk-bytes", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Registers the member and both elders; binds them at the server first when asked, then logs in. */
	private MainActivity loginWithTwoElders(boolean bound) {
		grandma = StubServer.registerElder(ELDER_PHONE, "奶奶", "heart_rate", "SOS", "pay_phone");
		grandpa = StubServer.registerElder(ELDER2, "爷爷", "track");
		memberId = Accounts.register(PHONE, PASSWORD);
		if (bound) {
			Accounts.call("userbind/bind", "id", memberId, "number", ELDER_PHONE, "remark", "奶奶");
			Accounts.call("userbind/bind", "id", memberId, "number", ELDER2, "remark", "爷爷");
			StubServer.acceptBind(ELDER_PHONE, PHONE);
			StubServer.acceptBind(ELDER2, PHONE);
		}
		MainActivity main = Accounts.login(PHONE, PASSWORD);
		if (bound) {
			waitFor(() -> grandma.equals(PreferenceUtil.getParentID(main)) && "奶奶".equals(text(main, R.id.tv_appellation)));
		}
		return main;
	}

	private AddFamilyACtivity openAdd(MainActivity main) {
		main.findViewById(R.id.title_right_btn).performClick();
		MipcaActivityCapture cap = follow(main, MipcaActivityCapture.class);
		cap.findViewById(R.id.capture_manual).performClick();
		return follow(cap, AddFamilyACtivity.class);
	}

	private MainActivity bindByNumber(MainActivity main, String number, String name) {
		return submit(openAdd(main), number, name, a -> a.getString(R.string.bind_send_suc));
	}

	/** Types the number (unless null) and name, presses the title's finish and waits for the expected message. */
	private MainActivity submit(AddFamilyACtivity add, String number, String name, java.util.function.Function<Activity, String> message) {
		if (number != null) {
			((EditText) add.findViewById(R.id.add_family_et)).setText(number);
		}
		((EditText) add.findViewById(R.id.add_family_tv4)).setText(name);
		ShadowToast.reset();
		add.findViewById(R.id.title_right_text).performClick();
		waitFor(() -> message.apply(add).equals(toast()));
		return shadowOf(add).peekNextStartedActivity() == null ? null : follow(add, MainActivity.class);
	}

	private MainActivity relaunch(MainActivity main) {
		main.finish();
		MainActivity next = launch(MainActivity.class, null);
		idle();
		return next;
	}

	private File qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}

	/** Lets every request in flight answer. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Collection<?> current = ReflectionHelpers.getField(MyApplication.getInstance().getRequestQueue(), "mCurrentRequests");
		waitFor(() -> {
			synchronized (current) {
				return current.isEmpty();
			}
		});
	}

	private JSONArray bindList() throws Exception {
		return Accounts.call("userbind/bind_list", "id", memberId).getJSONArray("bindlist");
	}

	private static int unread(String parentId) {
		return Accounts.call("common/messageReply/sendUnReadMsgNum", "user_id", parentId).optJSONArray("unReadNumList").length();
	}

	private static boolean red(GridView grid, int item) {
		return grid.getAdapter().getView(item, null, grid).findViewById(R.id.views_red_point).getVisibility() == View.VISIBLE;
	}

	private static String name(String parentId) {
		return Access.getListMap("select BINDER_NAME from T_BINDER where BINDER_ID = '" + parentId + "'").get(0).get("BINDER_NAME");
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
