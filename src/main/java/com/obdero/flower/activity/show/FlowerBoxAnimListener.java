package com.obdero.flower.activity.show;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.obdero.flower.util.AnimUtils;

/**
 * Once the box list has slid in, lets the add-box button pulse until it is tapped.
 */
class FlowerBoxAnimListener extends AnimatorListenerAdapter {
	private final FlowerpotActivity activity;

	FlowerBoxAnimListener(FlowerpotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (activity.panelAnimator == null || !activity.panelAnimator.isRunning()) {
			activity.panelAnimator = AnimUtils.pulse(activity._ibtnAddBox);
		}
	}
}
