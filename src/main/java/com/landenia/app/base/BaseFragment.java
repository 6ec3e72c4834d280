package com.landenia.app.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cymevex.app.dialog.ProgressDialogView;
import com.cymevex.app.framework.ScreenMgr;
import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.utils.PreferenceUtil;
import com.cymevex.app.utils.ProcessBusyReturn100;

/**
 * Fragment基类：页面跳转、登录/绑定检查、提示、进度框
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context mContext;
	protected ProcessBusyReturn100 mProcessBusy;
	private ProgressDialogView progress;
	private Toast toast;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		mProcessBusy = new ProcessBusyReturn100((Activity) context);
	}

	@Override
	public void onClick(View v) {
	}

	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isReturn, int requestCode) {
		if (isReturn) {
			startActivityForResult(BaseActivity.intent(getActivity(), cls, bundle), requestCode);
		} else {
			startActivity(BaseActivity.intent(getActivity(), cls, bundle));
		}
	}

	/** 已登录进入页面，否则进入登录页 */
	public void jumpToLoginPage(Class<?> cls) {
		jumpToPage(isLogin() ? cls : EnterActivity.class, null, false, 0);
	}

	public boolean isLogin() {
		return PreferenceUtil.getBooleanValue(getActivity(), PreferenceUtil.IS_LOGIN);
	}

	public boolean checkInternet() {
		return BaseActivity.checkInternet(getActivity());
	}

	public boolean checkIsBind() {
		return BaseActivity.checkIsBind(getActivity());
	}

	public int dip2px(Context context, float dp) {
		return ScreenMgr.dip2px(context, dp);
	}

	public void showMessage(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void showProgress(String msg) {
		if (progress == null) {
			progress = new ProgressDialogView(getActivity(), msg);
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
