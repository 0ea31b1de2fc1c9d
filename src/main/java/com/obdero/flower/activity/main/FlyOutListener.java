package com.obdero.flower.activity.main;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Opens the flowerpot once the harvested flowers have flown out.
 */
class FlyOutListener extends AnimatorListenerAdapter {
	private final PlantActivity activity;

	FlyOutListener(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.goToFlowerpot();
	}
}
