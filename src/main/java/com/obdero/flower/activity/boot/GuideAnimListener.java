package com.obdero.flower.activity.boot;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Lets the guide's button be tapped once everything has faded in.
 */
class GuideAnimListener extends AnimatorListenerAdapter {
	private final GuideActivity activity;

	GuideAnimListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.guideButton.setEnabled(true);
	}
}
