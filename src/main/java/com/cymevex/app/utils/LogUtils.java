package com.cymevex.app.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "ichild";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
