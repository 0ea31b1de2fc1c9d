package com.obdero.flower.activity.info;

import android.view.View;

/**
 * Shows the about page's share buttons over the darkened page, and hides them on the next tap.
 */
class ShareClickListener implements View.OnClickListener {
	private final AboutusActivity activity;

	ShareClickListener(AboutusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int visibility = activity.sharePanelHidden ? View.VISIBLE : View.GONE;
		activity.btLayout.setVisibility(visibility);
		activity.backgroundLayout.setVisibility(visibility);
		activity.sharePanelHidden = !activity.sharePanelHidden;
	}
}
