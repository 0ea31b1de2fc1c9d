/*
 * A callback for a user-info request: it reads the reply's "user" object into a UserModel, stores
 * it on the screen and in the app data, then rebinds the screen.
 */
package com.obdero.flower.activity.user;

import android.graphics.drawable.AnimationDrawable;

import com.google.gson.Gson;
import com.obdero.flower.R;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.UserModel;
import com.obdero.flower.util.AppUtils;

import org.json.JSONObject;

/**
 * Shows and keeps the user the server sends, and stops the spinner; a refresh the user asked for
 * tells how it went.
 */
class RefreshTask implements ApiClient.Callback {
	private final UserInfoActivity activity;
	private final AnimationDrawable spinner;
	private final boolean isShowPopup;

	RefreshTask(UserInfoActivity activity, AnimationDrawable spinner, boolean isShowPopup) {
		this.activity = activity;
		this.spinner = spinner;
		this.isShowPopup = isShowPopup;
	}

	@Override
	public void onReply(JSONObject result) {
		// The spinner stops on every reply, failed ones included, before anything else runs.
		spinner.stop();
		// A null reply and a reply without a "user" object are treated alike, as a failure.
		JSONObject user = result == null ? null : result.optJSONObject("user");
		if (user == null) {
			if (isShowPopup) {
				AppUtils.showToast(AppUtils.getString(R.string.HttpWebErr));
			}
			return;
		}
		activity.user = new Gson().fromJson(user.toString(), UserModel.class);
		AppDataManager.getInstance().getAppData().setUser(activity.user);
		AppDataManager.getInstance().save();
		// The user is saved before the screen is rebound, so the stored user matches what is
		// shown.
		activity.bindUserData();
		if (isShowPopup) {
			AppUtils.showToast(AppUtils.getString(R.string.userinfo_refreshed));
		}
	}
}
