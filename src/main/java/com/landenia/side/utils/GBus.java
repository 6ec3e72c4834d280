package com.landenia.side.utils;

import android.os.Message;

import com.squareup.otto.Bus;

/**
 * 全局事件总线（Otto）
 */
public class GBus {

	private static final Bus BUS = new Bus();

	/** 订阅者接收的是Message，推送类型放在what里 */
	public static void post(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		BUS.post(msg);
	}

	public static void register(Object object) {
		BUS.register(object);
	}

	public static void unregister(Object object) {
		BUS.unregister(object);
	}
}
