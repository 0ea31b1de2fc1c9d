/*
 * A listener for the whisper text's fade animation that ties the text view's visibility to the
 * animator's run.
 */
package com.obdero.flower.activity.main;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Shows the whisper while it fades in and out.
 */
class WhisperAnimListener extends AnimatorListenerAdapter {
	private final PlantActivity activity;

	WhisperAnimListener(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		activity.flowerTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// INVISIBLE rather than GONE keeps the text's space in the layout after it fades out.
		activity.flowerTextView.setVisibility(View.INVISIBLE);
	}
}
