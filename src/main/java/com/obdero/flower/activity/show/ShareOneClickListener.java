/*
 * A click handler for the area around the single-flower share card; it closes the card through the
 * card view's own close call.
 */
package com.obdero.flower.activity.show;

import android.view.View;

/**
 * A tap beside the postcard closes it.
 */
class ShareOneClickListener implements View.OnClickListener {
	private final FlowerpotActivity activity;

	ShareOneClickListener(FlowerpotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareOneView.CloseAnmoator();
	}
}
