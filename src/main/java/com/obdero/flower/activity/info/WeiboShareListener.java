package com.obdero.flower.activity.info;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the about page to SINA.
 */
class WeiboShareListener extends AboutShareListener {
	WeiboShareListener(AboutusActivity activity) {
		super(activity, SHARE_MEDIA.SINA);
	}
}
