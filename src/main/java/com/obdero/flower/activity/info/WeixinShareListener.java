package com.obdero.flower.activity.info;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the about page to WEIXIN.
 */
class WeixinShareListener extends AboutShareListener {
	WeixinShareListener(AboutusActivity activity) {
		super(activity, SHARE_MEDIA.WEIXIN);
	}
}
