package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's social SDK: the platforms that the app shares to.
 */
public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, QQ
}
