/*
 * A click handler on the about screen that opens PlantActivity through the app's navigator.
 */
package com.obdero.flower.activity.info;

import android.view.View;

import com.obdero.flower.activity.PlantActivity;
import com.obdero.flower.manager.ActivityNavigator;

/**
 * Starts planting from the about page.
 */
class PlantClickListener implements View.OnClickListener {
	private final AboutusActivity activity;

	PlantClickListener(AboutusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityNavigator.getInstance().startActivity(activity, PlantActivity.class);
		// The fade has to be set right after the start call; otherwise the default transition is
		// used.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
