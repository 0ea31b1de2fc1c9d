package com.obdero.flower.activity.main;

import android.view.View;

/**
 * Ends the game from the top bar.
 */
class TopbarClickListener implements View.OnClickListener {
	private final PlantActivity activity;

	TopbarClickListener(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToFlowerpot();
	}
}
