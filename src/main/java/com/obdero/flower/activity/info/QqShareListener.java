package com.obdero.flower.activity.info;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the about page to QQ.
 */
class QqShareListener extends AboutShareListener {
	QqShareListener(AboutusActivity activity) {
		super(activity, SHARE_MEDIA.QQ);
	}
}
