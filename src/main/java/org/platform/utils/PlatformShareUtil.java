package org.platform.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class PlatformShareUtil {

	/** 打开分享面板 **/
	public static void shareContentPlatform(Activity activity, String content, String title, String targetUrl,
			UMImage image, SHARE_MEDIA[] platforms) {
		new ShareAction(activity).setDisplayList(platforms).withText(content).withTitle(title)
				.withTargetUrl(targetUrl).withMedia(image).open();
	}
}
