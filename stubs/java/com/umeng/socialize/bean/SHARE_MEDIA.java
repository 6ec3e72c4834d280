// Stand-in for Umeng social's SHARE_MEDIA: the platforms the app offers for sharing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, SMS
}
