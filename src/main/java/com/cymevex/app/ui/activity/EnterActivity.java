package com.cymevex.app.ui.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：爱加号或手机号 + 密码
 */
public class EnterActivity extends BaseActivity implements Response.Listener<String>,
		Response.ErrorListener {
	private EditText accountEt, passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter);
		setTitleText(R.string.enter_title);
		accountEt = (EditText) findViewById(R.id.enter_account_et);
		passwordEt = (EditText) findViewById(R.id.enter_password_et);
		findViewById(R.id.enter_login_btn).setOnClickListener(this);
		findViewById(R.id.enter_register_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_login_btn:
			login();
			break;
		case R.id.enter_register_tv:
			startActivity(LoginActivity.class);
			break;
		default:
			break;
		}
	}

	private void login() {
		String account = accountEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		if (StrUtils.isTextEmpty(account)) {
			showMessage(getString(R.string.enter_account_empty));
		} else if (StrUtils.isTextEmpty(password)) {
			showMessage(getString(R.string.enter_password_empty));
		} else if (checkInternet()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone_brand", Constant.phoneBrand[0]);
			String device_token = JPushInterface.getRegistrationID(this);
			map.put("device_token", device_token == null ? "" : device_token);
			boolean isPhone = account.matches("[1][3587]\\d{9}");
			map.put("account_number", isPhone ? "" : account);
			map.put("phone_number", isPhone ? account : "");
			map.put("password", password);
			HttpClientUtil.addVolComm(this, map);
			showProgress(getString(R.string.loading));
			HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/user/loginmember.do",
					map, this, this, "login");
		}
	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("ret_code") != 0) {
				showMessage(obj.optString("ret_msg", getString(R.string.enter_fail)));
				return;
			}
			JSONObject member = obj.getJSONObject("member");
			ContentValues values = new ContentValues();
			values.put("USER_ID", member.getString("member_id"));
			values.put("USER_NUMBER", member.getString("member_num"));
			values.put("USER_NAME", member.getString("nickname"));
			values.put("USER_PWD", member.getString("password"));
			values.put("USER_PHONE", member.getString("phone"));
			values.put("HEAD_URL", member.getString("head_photo"));
			values.put("USER_SEX", member.getString("sex"));
			values.put("USER_SIGNATURE", member.getString("signature"));
			if (member.has("loginType")) {
				values.put("USER_THIRDPARTY_NUMBER", member.getString("loginType"));
			}
			getContentResolver().delete(UserColumns.CONTENT_URI, null, null);
			getContentResolver().insert(UserColumns.CONTENT_URI, values);
			PreferenceUtil.saveBindActive(this, member.getString("phone"),
					member.getString("member_id"), member.getString("nickname"));
			PreferenceUtil.setBooleanValue(this, PreferenceUtil.IS_LOGIN, true);
			PreferenceUtil.setMemberNum(this, member.getString("member_num"));
			if (getIntent().getBooleanExtra("isJumptoMain", true)) {
				startActivity(MainActivity.class);
			}
			finish();
		} catch (JSONException e) {
			showMessage(getString(R.string.enter_fail));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		closeProgress();
		showMessage(getString(R.string.enter_fail));
	}
}
