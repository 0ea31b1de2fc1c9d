package com.obdero.flower.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdero.flower.R;
import com.obdero.flower.manager.ApiClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/**
 * Builds the share pages' URLs and shares through the share service.
 */
public class ShareUtil {
	/** The share service's code for a finished share. */
	public static final int SHARE_SUCCEEDED = 200;

	private static UMSocialService service() {
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	private static String flowers(Context context) {
		return TextUtils.join(",", SharedPreferencesUtil.getArray(context, "LastFlowersData"));
	}

	/** The page of a postcard from one person to another with the user's flowers. */
	public static String getPersonShareUrl(Context context, String to, String content, String from) {
		return ApiClient.getInstance().buildUrl("share/person", "userId",
				SharedPreferencesUtil.getString(context, "userId"), "to", to, "content", content, "from", from,
				"flowers", flowers(context));
	}

	/** The page of the user's whole flowerpot. */
	public static String getTeamShareUrl(Context context) {
		return ApiClient.getInstance().buildUrl("share/team", "userId",
				SharedPreferencesUtil.getString(context, "userId"), "flowers", flowers(context));
	}

	public static void shareSinaWeibo(Context context, String url, String content, SnsPostListener listener) {
		share(context, SHARE_MEDIA.SINA, content + " " + url, listener);
	}

	public static void shareWeixinNormal(Context context, String title, String url, String content,
			SnsPostListener listener) {
		share(context, SHARE_MEDIA.WEIXIN, title + "\n" + content + " " + url, listener);
	}

	public static void shareWeixinFriends(Context context, String title, String url, String content,
			SnsPostListener listener) {
		share(context, SHARE_MEDIA.WEIXIN_CIRCLE, title + "\n" + content + " " + url, listener);
	}

	public static void shareQQ(Context context, String title, String url, String content, SnsPostListener listener) {
		share(context, SHARE_MEDIA.QQ, title + "\n" + content + " " + url, listener);
	}

	private static void share(Context context, SHARE_MEDIA platform, String text, SnsPostListener listener) {
		service().setShareContent(text);
		service().postShare(context, platform, listener);
	}

	/** Counts a finished share under eventId; any other code shows ShareAlertErr. */
	public static void shareCompleted(Context context, int eCode, String eventId) {
		if (eCode == SHARE_SUCCEEDED) {
			MobclickAgent.onEvent(context, eventId);
		} else {
			Toast.makeText(context, R.string.ShareAlertErr, Toast.LENGTH_SHORT).show();
		}
	}

	/** Removes the flowers in the pot. */
	public static void clearAllFlowers(Context context) {
		SharedPreferencesUtil.saveArray(context, "LastFlowersData", new ArrayList<Integer>());
		SharedPreferencesUtil.saveArray(context, "LastFlowersTime", new ArrayList<Long>());
	}

	/** Hands a platform login's result to the share service. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = service().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
