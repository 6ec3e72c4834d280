package com.landenia.side.jump.util;

import android.content.Context;
import android.content.Intent;

import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.utils.PreferenceUtil;

/**
 * 跳转前检查：未登录时转到登录页并返回true，调用方不再继续
 */
public class WhetherJumpUtil {

	public static boolean isCanJump(Context context) {
		if (PreferenceUtil.getBooleanValue(context, PreferenceUtil.IS_LOGIN)) {
			return false;
		}
		context.startActivity(new Intent(context, EnterActivity.class));
		return true;
	}
}
