/*
 * Shows a splash screen and, 2000 ms after creation, sends the user either to the guide pages on
 * first start or to MainActivity, loading cached credentials from T_USER on the way. Creation also
 * stores the entry package and class names in preferences. An auto-login path sends the cached
 * credentials and JPush registration ID to the server; a successful reply replaces the cached user
 * row through the UserColumns provider. A separate fade-out path, started by initAnnimation, waits
 * 2000 ms, fades the splash layout and then routes on the first-start and login flags.
 */
package com.cymevex.app.ui.home;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.db.Access;
import com.cymevex.app.db.UserColumns;
import com.cymevex.app.framework.Constant;
import com.cymevex.app.framework.GlobalInit;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.StrUtils;
import com.ijiakj.child.R;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BootStartActivity extends BaseActivity implements Response.ErrorListener,
		Response.Listener<String> {
	/**
	 * The what value mHandler's switch matches; onDestroy removes it so a pending switch never
	 * fires after the activity is destroyed.
	 */
	private static final int SWITCH_MAINACTIVITY = 1000;
	private Animation endAnimation;
	private Handler endAnimationHandler;
	private Runnable endAnimationRunnable;
	
	/**
	 * Empty until queryDB finds a cached row, so loginExecute sends empty values when nothing is
	 * cached.
	 */
	private String account_number = "";
	private String phone_number = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot_start);
		GlobalInit.getInstance(this);

		saveParams();

		// The routing decision is queued rather than made now; leaving the screen before 2000 ms
		// destroys the activity and cancels it.
		mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 2000);

	}

	/**
	 * Overwrites both preference keys on every launch with fixed values.
	 */
	public void saveParams() {
		PreferenceUtil.setStringValue(this, "entryPageName",
				"com.ijiakj.child");

		PreferenceUtil.setStringValue(
				this,
				"entryClassName",
				"com.cymevex.app.ui.activity.EnterActivity");
	}

	/** 获取缓存记录 **/
	private void queryDB() {
		// Only the first row is read; with an empty table the three fields keep their current
		// values.
		List<Map<String, String>> dataList = Access
				.getListMap("select * from T_USER");

		if (dataList.size() > 0) {
			this.account_number = dataList.get(0).get("USER_NUMBER");
			this.phone_number = dataList.get(0)
					.get("USER_PHONE");
			this.password = dataList.get(0).get("USER_PWD");

		}
	}

	/** 登录执行 **/
	public void loginExecute() {
		String TAG = "login:";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_brand", Constant.phoneBrand[0]);
		String device_token = JPushInterface
				.getRegistrationID(BootStartActivity.this);
		// JPush can return null before registration completes; an empty string keeps a null out of
		// the request map.
		if (device_token == null) {
			device_token = "";
		}
		map.put("device_token", device_token);

		// Exactly one identifier is sent: the account number when one is cached, otherwise the
		// phone number, with the other key present but empty.
		if (StrUtils.isTextEmpty(account_number)) {
			map.put("account_number", "");
			map.put("phone_number", phone_number);
		} else {
			map.put("account_number", account_number);
			map.put("phone_number", "");
		}
		map.put("password", password);
		// Common parameters go into the same map before posting; the reply arrives in this
		// activity's onResponse or onErrorResponse.
		HttpClientUtil.addVolComm(BootStartActivity.this, map);
		HttpClientUtil.httpPostForNormal("http://api.example:8090/yunTP/api/user/loginmember.do", map, this, this, TAG);

	}

	private void initAnnimation() {
		endAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		// Keeping the end state stops the layout from reappearing between the fade finishing and
		// the next activity covering it.
		endAnimation.setFillAfter(true);
		endAnimationHandler = new Handler();

		endAnimationRunnable = new Runnable() {
			public void run() {
				findViewById(R.id.splashlayout).startAnimation(endAnimation);
			}
		};
		// On fade end: first start goes to EnterActivity; otherwise is_login true goes to
		// MainActivity and false to EnterActivity, and the splash finishes in every case.
		endAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				boolean isFirstStartFlag = PreferenceUtil.getIsFirstStart(
						BootStartActivity.this, "is_first");
				Intent intent = null;
				if (isFirstStartFlag) {
					startActivity(EnterActivity.class);
					finish();
				} else {

					boolean isLogin = PreferenceUtil.getBooleanValue(
							BootStartActivity.this, "is_login");

					if (isLogin) {
						intent = new Intent(BootStartActivity.this,
								MainActivity.class);
						startActivity(intent);
					} else {
						intent = new Intent(BootStartActivity.this,
								EnterActivity.class);
						startActivity(intent);
					}

					finish();

				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		showRegisterActivity();
	}

	final void showRegisterActivity() {
		// Removing first leaves at most one pending runnable, so a repeated call restarts the 2000
		// ms delay instead of queuing a second fade.
		endAnimationHandler.removeCallbacks(endAnimationRunnable);
		endAnimationHandler.postDelayed(endAnimationRunnable, 2000);
	}

	@Override
	protected void onPause() {
		if("2".equals("2")){
		JPushInterface.onPause(BootStartActivity.this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if("2".equals("2")){
		JPushInterface.onResume(BootStartActivity.this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(SWITCH_MAINACTIVITY);
		super.onDestroy();
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		ToastUtil.showToast(this, "自动登录失败");
	}

	@Override
	public void onResponse(String arg0) {
		// An empty reply is ignored with no message; malformed JSON or a missing member field
		// reaches the catch and shows the failure toast.
		if (!StrUtils.isTextEmpty(arg0)) {
			try {
				JSONObject json = new JSONObject(arg0);
				if (json.has("ret_code")) {
					int state = json.getInt("ret_code");
					Log.d("ygl", "ret_code==" + state);
					// On ret_code 0 every cached row is deleted before the member is parsed, so a
					// missing required field throws after the delete and leaves the table empty.
					if (state == 0) {
						getContentResolver().delete(UserColumns.CONTENT_URI,
								null, null);
						JSONObject member = json.getJSONObject("member");
						ContentValues values = new ContentValues();
						values.put("USER_ID",
								member.getString("member_id"));
						values.put("USER_NUMBER",
								member.getString("member_num"));
						values.put("USER_NAME",
								member.getString("nickname"));
						values.put("USER_PWD",
								member.getString("password"));
						values.put("USER_PHONE",
								member.getString("phone"));
						values.put("HEAD_URL",
								member.getString("head_photo"));
						values.put("USER_SEX",
								member.getString("sex"));
						values.put("USER_SIGNATURE",
								member.getString("signature"));
						// loginType is optional and stored only when the server sends it.
						if (member.has("loginType")) {
							values.put("USER_THIRDPARTY_NUMBER",
									member.getString("loginType"));
						}

						getContentResolver().insert(UserColumns.CONTENT_URI,
								values);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "自动登录失败");
			}
		}
	}

	/**
	 * Created during construction, so it is bound to the main thread's looper and runs
	 * handleMessage there.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_MAINACTIVITY: {

				boolean isFirstStartFlag = PreferenceUtil.getIsFirstStart(
						BootStartActivity.this, "is_first");
				Intent intent = null;
				// First start goes to GuidePageActivity; otherwise MainActivity opens whatever the
				// login state, after queryDB has loaded the cached credentials.
				if (isFirstStartFlag) {
					startActivity(GuidePageActivity.class);
					finish();
				} else {
					queryDB();
					intent = new Intent(BootStartActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}

			}
				break;

			}
			super.handleMessage(msg);
		}
	};

}
