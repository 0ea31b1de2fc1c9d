package com.obdero.flower.activity.info;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the about page to WEIXIN_CIRCLE.
 */
class MomentShareListener extends AboutShareListener {
	MomentShareListener(AboutusActivity activity) {
		super(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
	}
}
