/*
 * An animator listener tied to one flower view of the planting screen's panel; when the animation
 * ends, it removes that view and runs a short restoring animation on the panel.
 */
package com.obdero.flower.activity.main;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Once the shaken flower has been squashed away, removes it and snaps the panel back over 100 ms.
 */
class FlowerAnimListener extends AnimatorListenerAdapter {
	private final PlantActivity activity;
	private final View flower;

	FlowerAnimListener(PlantActivity activity, View flower) {
		this.activity = activity;
		this.flower = flower;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The view is removed before the panel grows back, so the restored panel no longer holds
		// that flower.
		activity.flowerPanel.removeView(flower);
		AnimatorSet back = new AnimatorSet();
		back.playTogether(ObjectAnimator.ofFloat(activity.flowerPanel, "scaleY", 0.0f, 1.0f),
				ObjectAnimator.ofFloat(activity.flowerPanel, "translationY", 0.0f, 0.0f));
		back.setDuration(100).start();
	}
}
