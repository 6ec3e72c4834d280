package com.landenia.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevex.app.dialog.ProgressDialogView;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ProcessBusyReturn100;
import com.ijiakj.child.R;

/**
 * FragmentActivity基类：标题栏（左按钮、标题、右按钮）、页面跳转、提示、进度框
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;
	protected ProcessBusyReturn100 mProcessBusy;
	private TextView title;
	private Button leftBtn, rightBtn;
	private ProgressDialogView progress;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mProcessBusy = new ProcessBusyReturn100(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = BaseActivity.withTitleBar(this, layoutResID);
		super.setContentView(root);
		View titleLayout = root.getChildAt(0);
		titleLayout.findViewById(R.id.exit).setVisibility(View.GONE);
		title = (TextView) titleLayout.findViewById(R.id.title);
		leftBtn = (Button) titleLayout.findViewById(R.id.title_left_btn);
		rightBtn = (Button) titleLayout.findViewById(R.id.title_right_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	public void setTitleText(int resId) {
		title.setText(resId);
	}

	public String getTitleTextStr() {
		return title.getText().toString();
	}

	public void setLeftTitleImage(int resId) {
		leftBtn.setBackgroundResource(resId);
		leftBtn.setVisibility(View.VISIBLE);
	}

	public void setLeftHasTextTitleImage(int resId) {
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		leftBtn.setVisibility(View.VISIBLE);
	}

	public void setLeftTitleText(int resId) {
		leftBtn.setText(resId);
		leftBtn.setVisibility(View.VISIBLE);
	}

	public void setLeftTitleImageGone() {
		leftBtn.setVisibility(View.GONE);
	}

	public void setRightTitleImage(int resId) {
		rightBtn.setBackgroundResource(resId);
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void setRightTitleText(int resId) {
		rightBtn.setText(resId);
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void setRightTitleImageGone() {
		rightBtn.setVisibility(View.GONE);
	}

	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isReturn, int requestCode) {
		if (isReturn) {
			startActivityForResult(BaseActivity.intent(this, cls, bundle), requestCode);
		} else {
			startActivity(BaseActivity.intent(this, cls, bundle));
		}
	}

	public boolean isLogin() {
		return PreferenceUtil.getBooleanValue(this, PreferenceUtil.IS_LOGIN);
	}

	public void showMessage(String msg) {
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void showProgress(String msg) {
		if (progress == null) {
			progress = new ProgressDialogView(this, msg);
			progress.show();
		}
	}

	public void closeProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
}
