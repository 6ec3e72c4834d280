package com.cymevex.app.framework;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenMgr {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** {高, 宽} */
	public static int[] getScreenSize(Context context) {
		return new int[] { getScreenHeight(context), getScreenWidth(context) };
	}
}
