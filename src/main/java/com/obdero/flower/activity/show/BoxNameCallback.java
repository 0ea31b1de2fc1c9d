package com.obdero.flower.activity.show;

import com.obdero.flower.R;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.FlowerBoxModel;
import com.obdero.flower.util.AppUtils;

import org.json.JSONObject;

/**
 * Keeps the new name and version of the current box once the server has renamed it; when the
 * server cannot, the old name shows again.
 */
class BoxNameCallback implements ApiClient.Callback {
	private final FlowerpotActivity activity;
	private final String name;

	BoxNameCallback(FlowerpotActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onReply(JSONObject result) {
		if (result == null) {
			AppUtils.showToast(AppUtils.getString(R.string.HttpWebErr));
		} else {
			FlowerBoxModel box = activity.flowerBoxController.getCurBox();
			box.setName(name);
			box.setVersion(result.optString("version"));
			AppDataManager.getInstance().save();
			activity.flowerBoxController.initBoxViews();
		}
		activity.flowerBoxController.showCurBox();
	}
}
