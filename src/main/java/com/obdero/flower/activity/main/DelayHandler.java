package com.obdero.flower.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Once the petals are laid out, fades them in and starts their rotation.
 */
class DelayHandler extends Handler {
	private final MainActivity activity;

	DelayHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.offsetY = activity.petalsView.getHeight();
		activity.petalsView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(activity.petalsView, "alpha", 1).setDuration(1000).start();
		activity.startPetalRotation();
	}
}
