/*
 * Implements a feedback form that checks the typed text and posts it, with user and device
 * details, to the server. initView opens the soft keyboard after a half-second timer. Tapping the
 * right title text runs the checks in a fixed order and, if all pass, calls
 * commitFeedbackToServer. That shows progress, which both Volley callbacks close. Success finishes
 * the activity, and return code 100 is passed to mProcessBusy.
 */
package com.cymevex.app.me;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.landenia.app.base.BaseActivity;
import com.cymevex.app.db.Access;
import com.cymevex.app.framework.MyApplication;
import com.cymevex.app.net.HttpClientUtil;
import com.cymevex.app.net.NetUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.ijiakj.child.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		Response.Listener<String>, Response.ErrorListener {
	private static final String TAG = FeedbackActivity.class.getSimpleName();
	private EditText contentET;
	/**
	 * Rebuilt on every submit tap from the current text.
	 */
	private Matcher m;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_feedback_act);
		setTitleText(R.string.opinion);
		setRightTitleText(R.string.submit);
		initView();

	}

	private void initView() {
		contentET = (EditText) findViewById(R.id.feedback_content_et);
		// The task runs once, 500 ms later, on the timer's own thread; cancelling inside it stops
		// the timer so that thread does not linger.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) contentET
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(contentET, 0);
				timer.cancel();
			}

		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:

			// A character class of ASCII and full-width punctuation; one match anywhere rejects
			// the text, so "好用！" fails on the full-width exclamation mark.
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(regEx);
			m = p.matcher(contentET.getText().toString());

			// Order of checks: network, empty text, trimmed length, then special characters; the
			// first failure shows its message and stops.
			if (!NetUtils.isConnected(this)) {
				showMessage("没有网络请连接网络...");
				return;
			}
			if (TextUtils.isEmpty(contentET.getText())) {
				showMessage("请输入你的意见再提交 哦~");
				return;
			}
			// Length counts UTF-16 chars after trimming, so "  abc  " (3) is rejected while five
			// Chinese characters pass.
			if (contentET.getText().toString().trim().length() < 5) {
				showMessage("请最少输入五个字条再提交 哦~");
				return;
			}

			if (m.find()) {
				showMessage("含有特殊符号！");
				return;
			}
			commitFeedbackToServer();

			break;
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
	}

	private void commitFeedbackToServer() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", PreferenceUtil.getId(mContext));
		// Builds a JSON-like string with unquoted keys, {contact_info:"<phone>",content:"<text>"};
		// only the text goes through JSONObject.quote, which escapes its quotes and newlines.
		StringBuffer sb = new StringBuffer();
		sb.append("{contact_info:").append("\"" + getActivePhone() + "\"")
				.append(",");
		sb.append("content:").append(
				JSONObject.quote(contentET.getText().toString()) + "}");
		map.put("content", sb.toString());
		map.put("userName", getUserName());
		map.put("appName",
				getResources().getString(org.platform.R.string.app_name));
		map.put("appVer", getAppVer());
		map.put("deviceName", Build.BRAND);
		showProgress("正在提交您反馈的意见..");

		HttpClientUtil.addVolComm(this, map);
		HttpClientUtil.httpPostForNormal(
				"http://app-server.example:8090/yunTP/api/opinion/add", map,
				this, this, TAG);
	}

	/**
	 * Returns the USER_NAME column of the first T_USER row, or an empty string when the table has
	 * no rows.
	 */
	private String getUserName() {
		String SQL = "select * from T_USER";
		List<Map<String, String>> dataList = Access.getListMap(SQL);

		String userName = "";
		if (dataList.size() > 0)
			userName = dataList.get(0).get("USER_NAME");
		return userName;

	}

	/**
	 * Returns this package's versionName, or an empty string if the lookup throws
	 * NameNotFoundException.
	 */
	private String getAppVer() {
		String version = "";
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onResponse(String result) {
		closeProgress();
		try {
			String retCode = new JSONObject(result).getString("ret_code");
			if ("0".equals(retCode)) {
				showMessage("您提交的反馈的意见成功了,我们会及时跟进的...");
				finish();
			} else if ("100".equals(retCode)) {
				mProcessBusy.processReturn100(retCode);
			} else {
				showMessage("提交反馈意见失败...");
			}
		} catch (Exception e) {
			showMessage("提交反馈意见失败...");
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		closeProgress();
		showMessage("提交反馈意见失败...");
		// Also drops any other queued requests tagged with this activity's TAG.
		MyApplication.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
