package com.cymevex.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cymevex.app.ui.activity.EnterActivity;
import com.ijiakj.child.R;

/**
 * ret_code 100：登录已失效，提示后转到登录页
 */
public class ProcessBusyReturn100 {
	private Activity mActivity;

	public ProcessBusyReturn100(Activity activity) {
		mActivity = activity;
	}

	public void processReturn100(String retCode) {
		if (!"100".equals(retCode)) {
			return;
		}
		PreferenceUtil.setBooleanValue(mActivity, PreferenceUtil.IS_LOGIN, false);
		Toast.makeText(mActivity, R.string.utils_session_invalid, Toast.LENGTH_SHORT).show();
		Intent i = new Intent(mActivity, EnterActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(i);
	}
}
