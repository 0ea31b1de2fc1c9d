package com.animation.core;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Stand-in for the panel animation library, which no registry serves: slides a hidden panel up
 * into view, or a shown one down out of view, and tells its listener when it is done.
 */
public class PanelAnimator {
	public interface PanelListener {
		void onPanelAnimationEnd();
	}

	private final View mPanel;
	private final boolean mHidden;
	private PanelListener mListener;

	/** hidden: hide the panel first, so that it always slides in. */
	public PanelAnimator(View panel, boolean hidden) {
		mPanel = panel;
		mHidden = hidden;
	}

	public void setListener(PanelListener listener) {
		mListener = listener;
	}

	public void start() {
		if (mHidden) {
			mPanel.setVisibility(View.GONE);
		}
		final boolean show = mPanel.getVisibility() != View.VISIBLE;
		float height = mPanel.getHeight() > 0 ? mPanel.getHeight() : mPanel.getResources().getDisplayMetrics().heightPixels;
		mPanel.setVisibility(View.VISIBLE);
		ObjectAnimator slide = ObjectAnimator.ofFloat(mPanel, "translationY", show ? height : 0, show ? 0 : height);
		slide.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!show) {
					mPanel.setVisibility(View.GONE);
				}
				if (mListener != null) {
					mListener.onPanelAnimationEnd();
				}
			}
		});
		slide.setDuration(300).start();
	}
}
