package com.cymevex.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cymevex.app.AppTestBase;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** For tests of any area: a member registered at the server stand-in, logged in through EnterActivity, with one bound elder. */
public final class Accounts {
	public static final String PHONE = "13800138000", PASSWORD = "abc12345", ELDER_PHONE = "13900139000";

	private Accounts() {
	}

	/**
	 * Registers PHONE/PASSWORD, registers the elder ELDER_PHONE (a watch offering functionKeys), binds it at the
	 * server stand-in and has the elder accept, logs in through EnterActivity and waits until MainActivity's bind list sync has chosen the
	 * elder and the Remote tab shows it. Returns the elder's parent_id (the app's PARENT_ID).
	 */
	public static String loginWithElder(String elderName, String... functionKeys) {
		String memberId = register(PHONE, PASSWORD);
		String parentId = StubServer.registerElder(ELDER_PHONE, elderName, functionKeys);
		assertEquals(0, call("userbind/bind", "id", memberId, "number", ELDER_PHONE, "remark", elderName).optInt("ret_code", -1));
		StubServer.acceptBind(ELDER_PHONE, PHONE);
		MainActivity main = login(PHONE, PASSWORD);
		TextView shown = main.findViewById(R.id.tv_appellation);
		AppTestBase.waitFor(() -> parentId.equals(PreferenceUtil.getParentID(main)) && elderName.equals(shown.getText().toString()));
		return parentId;
	}

	/** Creates a member at the server stand-in (SMS code, then child_reg.do); returns its member_id. */
	public static String register(String phone, String password) {
		call("smsCode/getCode.do", "phone", phone, "sendtype", "1");
		JSONObject r = call("user/child_reg.do", "phone", phone, "password", password, "security_code", StubServer.smsCode(phone));
		return r.optJSONObject("member").optString("member_id");
	}

	/** Logs in through EnterActivity (account number or phone) and returns the MainActivity it opens. */
	public static MainActivity login(String account, String password) {
		Context app = RuntimeEnvironment.getApplication();
		JPushInterface.setRegistrationID(app, "reg" + account);
		EnterActivity enter = AppTestBase.launch(EnterActivity.class, null);
		enterAndSubmit(enter, account, password);
		AppTestBase.waitFor(() -> shadowOf(enter).peekNextStartedActivity() != null);
		return AppTestBase.follow(enter, MainActivity.class);
	}

	static void enterAndSubmit(Activity enter, String account, String password) {
		((EditText) enter.findViewById(R.id.enter_account_et)).setText(account);
		((EditText) enter.findViewById(R.id.enter_password_et)).setText(password);
		enter.findViewById(R.id.enter_login_btn).performClick();
	}

	static JSONObject call(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8090/yunTP/api/" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
