package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Umeng's social SDK, which no registry serves, and for the platforms behind it: a
 * share is recorded as "PLATFORM: content" and reported to its listener as done (code 200). A
 * share to Sina Weibo starts its login, which waits for the activity result of SINA_SSO_CODE. A
 * platform login gives this device a random user id of that platform, kept in the stand-in's
 * own preferences.
 */
public class UMSocialService {
	public static final int SINA_SSO_CODE = 5650;
	/** Every share posted, as "PLATFORM: content". */
	public final List<String> shares = new ArrayList<String>();
	private final SocializeConfig mConfig = new SocializeConfig();
	private String mContent;
	private UMImage mMedia;

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setShareMedia(UMImage media) {
		mMedia = media;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		SharedPreferences accounts = context.getSharedPreferences("umeng_login_stand_in", Context.MODE_PRIVATE);
		String uid = accounts.getString(platform.name(), null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			accounts.edit().putString(platform.name(), uid).commit();
		}
		Bundle value = new Bundle();
		value.putString("uid", uid);
		listener.onComplete(value, platform);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		if (platform == SHARE_MEDIA.SINA) {
			mConfig.setSsoHandler(new UMSsoHandler(SINA_SSO_CODE));
		}
		shares.add(platform + ": " + mContent);
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity(mContent));
	}
}
