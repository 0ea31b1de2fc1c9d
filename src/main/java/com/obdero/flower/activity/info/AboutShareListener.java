/*
 * A click handler that posts the share content already held by the "com.umeng.share" social
 * service to the one platform fixed when it was built, then reports the result through ShareUtil.
 */
package com.obdero.flower.activity.info;

import android.view.View;

import com.obdero.flower.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Shares the about page, whose content AboutusActivity gave the share service, to one platform.
 */
class AboutShareListener implements View.OnClickListener {
	private final AboutusActivity activity;
	private final SHARE_MEDIA platform;

	AboutShareListener(AboutusActivity activity, SHARE_MEDIA platform) {
		this.activity = activity;
		this.platform = platform;
	}

	@Override
	public void onClick(View v) {
		// The service is looked up by the same descriptor on each tap; onStart does nothing, so
		// only completion has an effect.
		UMServiceFactory.getUMSocialService("com.umeng.share").postShare(activity, platform, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// The platform the callback reports is ignored; the raw result code goes to
				// ShareUtil with this screen and the "AboutUsShare" tag.
				ShareUtil.shareCompleted(activity, eCode, "AboutUsShare");
			}
		});
	}
}
