package com.obdero.flower.activity.show;

import android.view.View;

/**
 * A tap beside the share-to-all card closes it.
 */
class ShareAllClickListener implements View.OnClickListener {
	private final FlowerpotActivity activity;

	ShareAllClickListener(FlowerpotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareAllView.CloseAnmoator();
	}
}
