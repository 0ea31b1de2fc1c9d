package com.obdero.flower.activity.user;

import android.view.View;

import com.animation.core.PanelAnimator;

/**
 * Marks the logout entry as selected while its panel shows.
 */
class PopupCallback implements PanelAnimator.PanelListener {
	private final UserInfoActivity activity;
	private final View entry;

	PopupCallback(UserInfoActivity activity, View entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onPanelAnimationEnd() {
		entry.setSelected(activity.logoutLayout.getVisibility() == View.VISIBLE);
	}
}
