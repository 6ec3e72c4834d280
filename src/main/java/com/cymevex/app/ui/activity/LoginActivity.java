/*
 * Drives a phone-number registration screen: the user requests an SMS verification code, then
 * submits phone, password and code to be registered. Button clicks route through onClick to
 * obtainVerifyCode or registerAccout, each of which validates input and posts a form map through
 * HttpClientUtil. The Volley listeners then parse the JSON reply. A successful registration is
 * written to preferences and to the user content provider before the activity moves to the QR scan
 * screen and closes. A shared countdown timer locks the code button for sixty seconds, and every
 * failure path and onDestroy unlock or cancel it.
 */
package com.cymevex.app.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.qrcodescan.MipcaActivityCapture;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TextWatcher {

	/**
	 * Preferences file that receives the trimmed phone number under "username" once registration
	 * succeeds.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";
	private EditText num_et, set_num_et, repetition_num_et, verification_code_et;
	private Button get_code_btn, ensure_btn;
	private SharedPreferences sharedPreferences;
	/**
	 * Stays null until the first code request, which is why the registration error listener and
	 * onDestroy check it before cancelling.
	 */
	private VerifyCodCountDownTimer mCountDownTimer;
	/**
	 * phone, password and verifyCode are filled by registerAccout and read later by makeActive, so
	 * the two must run in that order.
	 */
	private String phone;
	private String password;
	private String verifyCode;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitleText(R.string.login);
		context = this;
		findView();
		setClick();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void findView() {
		num_et = (EditText) findViewById(R.id.num_et);
		set_num_et = (EditText) findViewById(R.id.set_num_et);
		repetition_num_et = (EditText) findViewById(R.id.repetition_num_et);
		verification_code_et = (EditText) findViewById(R.id.verification_code_et);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		ensure_btn = (Button) findViewById(R.id.ensure_btn);
		sharedPreferences = this.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private void setClick() {
		num_et.addTextChangedListener(this);
		set_num_et.addTextChangedListener(this);
		repetition_num_et.addTextChangedListener(this);
		verification_code_et.addTextChangedListener(this);
		
		get_code_btn.setOnClickListener(this);
		ensure_btn.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			finish();
			break;
		case R.id.get_code_btn:
			obtainVerifyCode();
			break;
		case R.id.ensure_btn:
			registerAccout();
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 获取短信验证码
	 */
	private void obtainVerifyCode() {
		phone = num_et.getText().toString();
		if(phone.equalsIgnoreCase("")){
			Toast.makeText(LoginActivity.this, R.string.acti_phone_notnull,
					Toast.LENGTH_SHORT).show();
		}else if (!phone.matches("[1][3587]\\d{9}")) {
			Toast.makeText(LoginActivity.this, R.string.acti_phone_correct,
					Toast.LENGTH_SHORT).show();
		}else {
			if (checkInternet()) {
				// Sixty seconds with one-second ticks, started before the request so the button is
				// locked while it is in flight.
				mCountDownTimer = new VerifyCodCountDownTimer(get_code_btn, 60000, 1000);
				mCountDownTimer.start();
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				String device_token = JPushInterface.getRegistrationID(this);
				// A missing push registration ID is sent as an empty string here, while makeActive
				// falls back to the stored REGISTRATION_ID preference instead.
				if (device_token == null) {
					device_token = "";
				}
				map.put("device_token", device_token);
				map.put("phone_brand", Constant.phoneBrand[0]);
				map.put("sendtype", Constant.SendType.REGISTER_CODE_FLG);
				HttpClientUtil.addVolComm(this, map);
				HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/smsCode/getCode.do",
						map, getcodeListener, getcodeErrorListener, null);
			}
		}
	}
	/**
	 * 注册用户
	 */
	private void registerAccout() {
		// Phone and passwords are trimmed here but not in obtainVerifyCode, and the verification
		// code is not trimmed at all.
		phone = num_et.getText().toString().trim();
		password = set_num_et.getText().toString().trim();
		String repeatPwd = repetition_num_et.getText().toString().trim();
		verifyCode = verification_code_et.getText().toString();
		if(phone.equalsIgnoreCase("")){
			Toast.makeText(LoginActivity.this, R.string.acti_phone_notnull,
					Toast.LENGTH_SHORT).show();
		}else if (!phone.matches("[1][3587]\\d{9}")) {
			Toast.makeText(LoginActivity.this, R.string.acti_phone_correct,
					Toast.LENGTH_SHORT).show();
		}else if (!password.matches("^[0-9A-Za-z]+$")) {
			Toast.makeText(LoginActivity.this, R.string.password_form_error,
					Toast.LENGTH_SHORT).show();
		}else if(!password.equals(repeatPwd)){
			showMessage("两次输入密码不一致~");
		}else if(password.length() > 16 || password.length() < 8){
			showMessage("密码个数在8~16之内！");
		}else {
			if (checkInternet()) {
				// The progress dialog is closed by whichever listener handles the reply.
				showProgress("正在注册...");
				makeActive();
			}
		}
	}

	/**
	 * 注册接口
	 */
	private void makeActive() {
		Map<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("security_code", verifyCode);
		map.put("phone_brand", Constant.phoneBrand[0]);
		String device_token = JPushInterface.getRegistrationID(this);
		if (device_token == null) {
			device_token = PreferenceUtil.getStringValue(this,
					"REGISTRATION_ID");
		}
		map.put("device_token", device_token);
		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/user/child_reg.do",
				map, activeListener, errorListener, null);
	}
	/**
	 * 获取短信回调
	 */
	Response.Listener<String> getcodeListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			closeProgress();
			try {
				if(result!=null&&!result.equals("")){
					try {
						JSONObject obj=new JSONObject(result);
						String retCode = obj.getString("ret_code");
						Log.d("ygl", "retCode=="+retCode);
						// Both the success branch and the ret_msg branch return early, so the
						// countdown keeps running. A nonzero ret_code without ret_msg falls
						// through silently to the button reset below.
						if("0".equals(retCode)){
							showMessage(getResources().getString(
									R.string.request_success));
							return;
						}else if(obj.has("ret_msg")){
							showMessage(obj.getString("ret_msg"));
							return;
						}
					} catch (JSONException e) {
						showMessage(getResources().getString(
								R.string.acti_getcode_fail));
					}
				}else{
					showMessage(getResources().getString(
							R.string.acti_getcode_fail));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when the request is judged failed. The button is restored at once
			// rather than waiting for the countdown to finish.
			mCountDownTimer.cancel();
			get_code_btn.setClickable(true);
			get_code_btn.setTextColor(getResources().getColor(
					R.color.common_title_background));
			get_code_btn.setText("获取");
		}
	};
	/**
	 * 注册接口回调
	 */
	Response.Listener<String> activeListener = new Response.Listener<String>() {

		@Override public void onResponse(String result) {
			try {
				System.out.println("response received");
				if (result != null && !result.equals("")) {
					try {
						JSONObject obj = new JSONObject(result);
						String retCode = obj.getString("ret_code");
						// Any missing key inside saveUserInfoToDB throws JSONException and is
						// shown by the inner catch. Its own plain Exception reaches the outer
						// catch and shows the registration failure message.
						if ("0".equals(retCode)) {
							/* 1.保存用户号码 */
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("username", num_et.getText().toString().trim());
							// commit writes synchronously, so the username is stored before the
							// database step runs.
							editor.commit();
							/* 2. 保存用户属性 */
							saveUserInfoToDB(obj);
						} else if (obj.has("ret_msg")) {
							showMessage(obj.getString("ret_msg"));
							closeProgress();
							return;
						}
					} catch (JSONException e) {
						showMessage(getResources().getString(R.string.acti_getcode_fail));
					}
				} else {
					showMessage(getResources().getString(R.string.acti_getcode_fail));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMessage("注册失败,请稍候再试!");
			}
			// Covers every path except the ret_msg branch, which closes the progress dialog itself
			// before returning.
			closeProgress();
		}
	};
	Response.ErrorListener getcodeErrorListener = new Response.ErrorListener() {
		@Override public void onErrorResponse(VolleyError error) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			get_code_btn.setClickable(true);
			get_code_btn.setTextColor(getResources().getColor(R.color.common_title_background));
			get_code_btn.setText("获取");
			showMessage(getResources().getString(R.string.acti_getcode_fail));
		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override public void onErrorResponse(VolleyError error) {
			// The type checks have empty bodies, so every error type ends in the same reset and
			// failure message.
			if (error instanceof NetworkError) {
			} else if (error instanceof ServerError) {
			} else if (error instanceof AuthFailureError) {
			} else if (error instanceof ParseError) {
			} else if (error instanceof NoConnectionError) {
			} else if (error instanceof TimeoutError) {
			}
			// the registration request can fail before any code was requested
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			get_code_btn.setClickable(true);
			get_code_btn.setTextColor(getResources().getColor(R.color.common_title_background));
			get_code_btn.setText("获取");
			closeProgress();
			showMessage("注册失败,请稍候再试!");
		}
	};
	/**
	 * 更新userInfo 到数据库
	 * 
	 * @param obj
	 * @throws Exception
	 */
	private void saveUserInfoToDB(JSONObject obj) throws Exception {
		Log.d("ygl", "saveUserInfoToDB");
		// getString throws JSONException if any of these member fields is absent. Only loginType
		// is treated as optional.
		JSONObject member = obj.getJSONObject("member");
		ContentValues values = new ContentValues();
		values.put("USER_ID", member.getString("member_id"));
		values.put("USER_NUMBER", member.getString("member_num"));
		values.put("USER_NAME", member.getString("nickname"));
		values.put("USER_PWD",member.getString("password"));
		values.put("USER_PHONE",member.getString("phone"));
		values.put("HEAD_URL", member.getString("head_photo"));
		values.put("USER_SEX", member.getString("sex"));
		values.put("USER_SIGNATURE",member.getString("signature"));
		// Deleting all rows first keeps at most one user stored. Because the delete runs before
		// the insert, a null insert result leaves no user row.
		getContentResolver().delete(UserColumns.CONTENT_URI, null, null);
		if(member.has("loginType")){
			values.put("USER_THIRDPARTY_NUMBER",member.getString("loginType"));
		}
		Uri uri = getContentResolver().insert(UserColumns.CONTENT_URI, values);
		if (uri != null) {
			showMessage("注册成功....");
			/* 保存绑定信息 */
			PreferenceUtil.saveBindActive(context,
					member.getString("phone"),
					member.getString("member_id"),
					member.getString("nickname"));
			/* 保存是否登录到本地 */
			PreferenceUtil.setBooleanValue(context, "is_login", true);
			// Unlike the calls above, this one passes mContext rather than the context field.
			PreferenceUtil.setMemberNum(mContext, member.getString("member_num"));
			Bundle bundle = new Bundle();
			bundle.putString("flag", "isShowFlag");
			// The "isShowFlag" extra is handed to the scan screen. finish() then removes this
			// screen so Back does not return to it.
			jumpToPage(MipcaActivityCapture.class,bundle,false,0);
			finish();
		} else {
			// Caught by the outer catch in activeListener, which shows the registration failure
			// message.
			throw new Exception("error");
		}
	}
	/**
	 * 
	 * 发送验证码 倒计时
	 */
	class VerifyCodCountDownTimer extends CountDownTimer {
		/**
		 * The button this timer locks and relabels. The same instance is also reset directly by
		 * the listeners.
		 */
		Button countDownBtn;

		public VerifyCodCountDownTimer(Button countDownBtn,
				long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.countDownBtn = countDownBtn;
		}

		@Override
		public void onFinish() {
			// Restores the clickable state and colour that the listeners also restore on failure.
			countDownBtn.setClickable(true);
			countDownBtn.setTextColor(getResources().getColor(
					R.color.common_title_background));
			countDownBtn.setText("获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countDownBtn.setClickable(false);
			countDownBtn.setTextColor(getResources().getColor(
					R.color.gray));
			// Integer division drops the remainder. For example, 59400 ms left shows 59, and the
			// last tick before finishing can show 0.
			countDownBtn.setText("获取(" + millisUntilFinished / 1000 + ")");
		}
	}
}
