package com.cymevex.app.framework;

import android.content.Context;

import java.io.File;

/**
 * 全局初始化：临时目录等
 */
public class GlobalInit {

	private static GlobalInit instance;
	private Context mContext;
	private String tempPath;

	private GlobalInit(Context context) {
		mContext = context.getApplicationContext();
		File dir = new File(mContext.getExternalFilesDir(null), "temp");
		dir.mkdirs();
		tempPath = dir.getPath() + File.separator;
	}

	public static synchronized GlobalInit getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalInit(context);
		}
		return instance;
	}

	public static GlobalInit getInstance() {
		return getInstance(MyApplication.getInstance());
	}

	public String getTempPath() {
		return tempPath;
	}

	public int dip2px(int dp) {
		return ScreenMgr.dip2px(mContext, dp);
	}
}
