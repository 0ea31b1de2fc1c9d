package com.obdero.flower.util;

import android.app.Activity;
import android.os.Bundle;

import com.obdero.flower.manager.ApiClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

/**
 * Logs in with a platform account: the platform gives its user id, which is then logged in on the
 * server.
 */
public class LoginManager {
	private final Activity activity;

	public LoginManager(Activity activity) {
		this.activity = activity;
	}

	public void loginWithWechat() {
		login(SHARE_MEDIA.WEIXIN);
	}

	public void loginWithSina() {
		login(SHARE_MEDIA.SINA);
	}

	public void loginWithQq() {
		login(SHARE_MEDIA.QQ);
	}

	private void login(SHARE_MEDIA platform) {
		UMServiceFactory.getUMSocialService("com.umeng.login").doOauthVerify(activity, platform, new UMAuthListener() {
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				ApiClient.getInstance().login(platform.name(), value.getString("uid"));
			}
		});
	}
}
