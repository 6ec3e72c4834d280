package com.cymevex.app.account;

import static com.cymevex.app.account.Accounts.PASSWORD;
import static com.cymevex.app.account.Accounts.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.db.Access;
import com.cymevex.app.qrcodescan.MipcaActivityCapture;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.ui.activity.LoginActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.home.UserAgreementActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubserver.StubServer;

public class AccountTest extends AppTestBase {

	@Test
	public void registerWithSmsCodeStoresMemberAndGoesToScanner() {
		LoginActivity a = launch(LoginActivity.class, null);
		type(a, R.id.num_et, PHONE);
		a.findViewById(R.id.get_code_btn).performClick();
		waitFor(() -> a.getString(R.string.request_success).equals(toast()));
		assertEquals("获取(60)", ((Button) a.findViewById(R.id.get_code_btn)).getText().toString());
		fill(a, PASSWORD, PASSWORD, StubServer.smsCode(PHONE));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), next.getComponent().getClassName());
		assertEquals("isShowFlag", next.getStringExtra("flag"));
		List<Map<String, String>> users = Access.getListMap("select * from T_USER");
		assertEquals(1, users.size());
		assertEquals(PHONE, users.get(0).get("USER_PHONE"));
		assertEquals(PASSWORD, users.get(0).get("USER_PWD"));
		assertTrue(PreferenceUtil.getBooleanValue(a, PreferenceUtil.IS_LOGIN));
		assertEquals(PHONE, PreferenceUtil.getPhone(a));
		assertEquals(users.get(0).get("USER_ID"), PreferenceUtil.getId(a));
		assertEquals(users.get(0).get("USER_NUMBER"), PreferenceUtil.getMemberNum(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginWithAccountNumberReachesMain() throws Exception {
		String id = Accounts.register(PHONE, PASSWORD);
		String number = Accounts.call("user/loginmember.do", "phone_number", PHONE, "password", PASSWORD).getJSONObject("member").getString("member_num");
		MainActivity main = Accounts.login(number, PASSWORD);
		assertTrue(PreferenceUtil.getBooleanValue(main, PreferenceUtil.IS_LOGIN));
		assertEquals(id, PreferenceUtil.getId(main));
		assertEquals(number, PreferenceUtil.getMemberNum(main));
		assertEquals(PHONE, Access.getListMap("select * from T_USER").get(0).get("USER_PHONE"));
	}

	@Test
	public void wrongPasswordOrUnknownAccountIsRefused() {
		Accounts.register(PHONE, PASSWORD);
		EnterActivity a = launch(EnterActivity.class, null);
		Accounts.enterAndSubmit(a, PHONE, "wrong1234");
		waitFor(() -> "PASSWORD_ERROR".equals(toast()));
		Accounts.enterAndSubmit(a, "13700137000", PASSWORD);
		waitFor(() -> "USER_NOT_EXIST".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(PreferenceUtil.getBooleanValue(a, PreferenceUtil.IS_LOGIN));
		assertTrue(Access.getListMap("select * from T_USER").isEmpty());
	}

	@Test
	public void enterChecksFieldsLeadsToRegistrationAndMayStayOffMain() {
		Accounts.register(PHONE, PASSWORD);
		EnterActivity a = launch(EnterActivity.class, null);
		Accounts.enterAndSubmit(a, "", PASSWORD);
		assertEquals(a.getString(R.string.enter_account_empty), toast());
		Accounts.enterAndSubmit(a, PHONE, "");
		assertEquals(a.getString(R.string.enter_password_empty), toast());
		a.findViewById(R.id.enter_register_tv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		EnterActivity shop = launch(EnterActivity.class, new Intent(a, EnterActivity.class).putExtra("isJumptoMain", false));
		Accounts.enterAndSubmit(shop, PHONE, PASSWORD);
		waitFor(shop::isFinishing);
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertTrue(PreferenceUtil.getBooleanValue(shop, PreferenceUtil.IS_LOGIN));
	}

	@Test
	public void registrationChecksItsFieldsBeforeAnyRequest() {
		LoginActivity a = launch(LoginActivity.class, null);
		a.findViewById(R.id.get_code_btn).performClick();
		assertEquals(a.getString(R.string.acti_phone_notnull), toast());
		fill(a, PASSWORD, PASSWORD, "123456");
		assertEquals(a.getString(R.string.acti_phone_notnull), toast());
		type(a, R.id.num_et, "12800138000");
		fill(a, PASSWORD, PASSWORD, "123456");
		assertEquals(a.getString(R.string.acti_phone_correct), toast());
		type(a, R.id.num_et, PHONE);
		fill(a, "abc_12345", "abc_12345", "123456");
		assertEquals(a.getString(R.string.password_form_error), toast());
		fill(a, PASSWORD, "abc12346", "123456");
		assertEquals("两次输入密码不一致~", toast());
		fill(a, "abc1234", "abc1234", "123456");
		assertEquals("密码个数在8~16之内！", toast());
		fill(a, "abcdefgh123456789", "abcdefgh123456789", "123456");
		assertEquals("密码个数在8~16之内！", toast());
		assertNull(StubServer.smsCode(PHONE));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void serverRefusesWrongCodeAndUsedPhone() {
		LoginActivity a = launch(LoginActivity.class, null);
		type(a, R.id.num_et, PHONE);
		a.findViewById(R.id.get_code_btn).performClick();
		waitFor(() -> StubServer.smsCode(PHONE) != null);
		String code = StubServer.smsCode(PHONE);
		fill(a, PASSWORD, PASSWORD, code.equals("111111") ? "222222" : "111111");
		waitFor(() -> "CODE_ERROR".equals(toast()));
		assertTrue(Access.getListMap("select * from T_USER").isEmpty());
		Accounts.register(PHONE, PASSWORD);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取", ((Button) a.findViewById(R.id.get_code_btn)).getText().toString());
		a.findViewById(R.id.get_code_btn).performClick();
		waitFor(() -> "PHONE_USED_BY_CHILD_USER".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void agreementReturnsAgreeOrDisagreeAndIgnoresBack() {
		for (String type : new String[] { "agree", "disagree" }) {
			UserAgreementActivity a = launch(UserAgreementActivity.class, null);
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertFalse(a.isFinishing());
			a.findViewById(type.equals("agree") ? R.id.agree_btn : R.id.disagree_btn).performClick();
			assertTrue(a.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertEquals(type, shadowOf(a).getResultIntent().getStringExtra("type"));
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void fill(Activity a, String password, String repeat, String code) {
		type(a, R.id.set_num_et, password);
		type(a, R.id.repetition_num_et, repeat);
		type(a, R.id.verification_code_et, code);
		a.findViewById(R.id.ensure_btn).performClick();
	}
}
