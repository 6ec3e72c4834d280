/*
 * Shows a user agreement screen that wakes the device, shows over the lock screen and reports the
 * user's choice to the activity that started it. Both buttons return RESULT_OK with a "type" extra
 * of "agree" or "disagree" and finish; the back key is swallowed, so a button press is the only
 * way out.
 */
package com.cymevex.app.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ijiakj.child.R;

public class UserAgreementActivity extends Activity implements OnClickListener{
	private Button agreeBtn;
	private Button disAgreeBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Together these keep the screen on, turn it on, dismiss the keyguard and show the window
		// while locked.
		int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		getWindow().addFlags(flags);
		
		setContentView(R.layout.user_agreement_act);
		initView();
	}

	private void initView() {
		agreeBtn=(Button) findViewById(R.id.agree_btn);
		agreeBtn.setOnClickListener(this);
		disAgreeBtn=(Button) findViewById(R.id.disagree_btn);
		disAgreeBtn.setOnClickListener(this);
		
		TextView message_tv=(TextView) findViewById(R.id.message_tv);
		// The message is the platform app name followed directly by the agreement text.
		message_tv.setText(getString(org.platform.R.string.app_name)+getString(R.string.user_agreement));
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.agree_btn:
			i.putExtra("type", "agree");
			// Both choices use RESULT_OK, so the caller must read "type" to tell them apart.
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		case R.id.disagree_btn:
			i.putExtra("type", "disagree");
			setResult(Activity.RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back so the screen cannot be closed without choosing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
