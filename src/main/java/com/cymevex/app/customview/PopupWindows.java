package com.cymevex.app.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the popups: holds the PopupWindow and its content view; subclasses show mWindow after
 * preShow.
 */
public class PopupWindows {

	protected PopupWindow mWindow;
	protected View mRootView;

	public PopupWindows(Activity context) {
		mWindow = new PopupWindow(context);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	/** Sizes the popup (px) and makes it focusable and closed by a touch outside. */
	protected void preShow(int width, int height) {
		mWindow.setWidth(width);
		mWindow.setHeight(height);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
