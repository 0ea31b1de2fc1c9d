package com.obdero.flower.activity.info;

import android.view.View;
import android.widget.AdapterView;

import com.obdero.flower.activity.user.LoginDialogActivity;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.AppDataManager;

/**
 * Opens the tapped ad; a user who is not logged in logs in first, and AdsActivity opens the ad
 * when the login succeeds.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final AdsActivity activity;

	ItemClickListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.currentIndex = position;
		if (Boolean.TRUE.equals(AppDataManager.getInstance().getAppData().getLoginSucceed())) {
			activity.openAdLink();
		} else {
			ActivityNavigator.getInstance().startForResult(activity, LoginDialogActivity.class);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
