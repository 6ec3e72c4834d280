// Stand-in for Umeng social's ShareAction: no social network; open() only records and logs the share.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

public class ShareAction {
	// The last share opened, for tests.
	public static ShareAction last;
	public final Activity activity;
	public SHARE_MEDIA[] platforms;
	public String text, title, targetUrl;
	public UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void open() {
		last = this;
		Log.i("ShareAction", "share " + title + " / " + text + " / " + targetUrl + " to " + Arrays.toString(platforms));
	}
}
