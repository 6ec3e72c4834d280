package com.landenia.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevex.app.dialog.MyDialog;
import com.cymevex.app.dialog.ProgressDialogView;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.net.NetUtils;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ProcessBusyReturn100;
import com.ijiakj.child.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Activity基类：标题栏（返回、标题、右侧文字/图片）、页面跳转、提示、进度框。
 * 标题栏在第一次设置标题相关内容时显示。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext;
	protected ProcessBusyReturn100 mProcessBusy;
	protected TextView title;
	protected TextView leftTitle;
	private View titleLayout;
	private Button rightTitle;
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
		LinearLayout root = withTitleBar(this, layoutResID);
		super.setContentView(root);
		titleLayout = root.getChildAt(0);
		titleLayout.setVisibility(View.GONE);
		title = (TextView) titleLayout.findViewById(R.id.title);
		leftTitle = (TextView) titleLayout.findViewById(R.id.exit);
		leftTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_back, 0, 0, 0);
		leftTitle.setOnClickListener(this);
		rightTitle = (Button) titleLayout.findViewById(R.id.title_right_text);
		rightTitle.setOnClickListener(this);
		titleLayout.findViewById(R.id.title_right_btn).setOnClickListener(this);
	}

	/** 标题栏在上，页面内容在下 */
	static LinearLayout withTitleBar(Activity activity, int layoutResID) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = activity.getLayoutInflater();
		root.addView(inflater.inflate(R.layout.fw_title_bar, root, false));
		inflater.inflate(layoutResID, root);
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exit) {
			finish();
		}
	}

	private void showTitle() {
		titleLayout.setVisibility(View.VISIBLE);
	}

	public void setTitleText(int resId) {
		showTitle();
		title.setText(resId);
	}

	public void setTitleText(String text) {
		showTitle();
		title.setText(text);
	}

	public void setLeftTitleText(int resId) {
		showTitle();
		leftTitle.setText(resId);
	}

	public void setRightTitleText(int resId) {
		showTitle();
		rightTitle.setText(resId);
		rightTitle.setVisibility(View.VISIBLE);
	}

	public void setRightTitleBg(int resId) {
		showTitle();
		rightTitle.setText("");
		rightTitle.setBackgroundResource(resId);
		rightTitle.setVisibility(View.VISIBLE);
	}

	public void setRightTitleBgTwo(int resId) {
		setRightTitleBg(resId);
	}

	public void setRightTitleGone() {
		rightTitle.setVisibility(View.GONE);
	}

	public void setTitleBackBtnLayoutParams(Button backBtn) {
		showTitle();
		backBtn.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		backBtn.requestLayout();
	}

	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isReturn, int requestCode) {
		Intent intent = intent(this, cls, bundle);
		if (isReturn) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	static Intent intent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public boolean checkInternet() {
		return checkInternet(this);
	}

	static boolean checkInternet(Context context) {
		if (NetUtils.isConnected(context)) {
			return true;
		}
		Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		return false;
	}

	public boolean isLogin() {
		return PreferenceUtil.getBooleanValue(this, PreferenceUtil.IS_LOGIN);
	}

	/** 是否已绑定家庭成员，未绑定时提示去扫码添加 */
	public boolean checkIsBind() {
		return checkIsBind(this);
	}

	static boolean checkIsBind(final Context context) {
		if (!PreferenceUtil.getParentID(context).equalsIgnoreCase("")) {
			return true;
		}
		new MyDialog(context, "抱歉，您还没有添加家庭成员！", "稍后添加", "现在添加", null,
				new MyDialog.OnUnbindDialogListener() {
					@Override
					public void execute() {
						Intent intent = new Intent();
						intent.setClassName("com.ijiakj.child",
								"com.cymevex.app.qrcodescan.MipcaActivityCapture");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					}
				}).show();
		return false;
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

	public void asyncLoadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public int dip2px(Context context, float dp) {
		return ScreenMgr.dip2px(context, dp);
	}

	public double getScreenHigh() {
		return ScreenMgr.getScreenHeight(this);
	}

	public int getScreenWidth() {
		return ScreenMgr.getScreenWidth(this);
	}

	public String getTrimText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** 登录用户的手机号 */
	public String getActivePhone() {
		return PreferenceUtil.getPhone(this);
	}

	/** 登录用户的id */
	public String getId() {
		return PreferenceUtil.getId(this);
	}
}
