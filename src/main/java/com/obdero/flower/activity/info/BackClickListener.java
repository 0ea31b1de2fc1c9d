/*
 * A reusable click handler for any screen's back control; closing goes through BaseActivity, so
 * the fade transition applies.
 */
package com.obdero.flower.activity.info;

import android.view.View;

import com.obdero.flower.base.BaseActivity;

/**
 * Closes the screen.
 */
public class BackClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	public BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
