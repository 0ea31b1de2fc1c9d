package com.obdero.flower.activity.main;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * When the seed has landed, picks the next flower and lets it grow; a seed stopped by a shake
 * grows nothing.
 */
class SeedAnimListener extends AnimatorListenerAdapter {
	private final PlantActivity activity;
	private boolean cancelled;

	SeedAnimListener(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		cancelled = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.seedView.setVisibility(View.INVISIBLE);
		if (!cancelled) {
			activity.pickRandomFlower();
			activity.addFlowerView();
			activity.shakeTriggered = false;
		}
	}
}
