package com.obdero.flower.listener;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * An update listener that can pause the animator it listens to: while paused it holds the
 * animator at the play time it had when it was paused.
 */
public class PetalAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	private ValueAnimator mAnimator;
	private long mPlayTime;
	private boolean mPaused = false;
	private boolean mSeeking = false;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mAnimator = animation;
		if (mSeeking) {
			return;
		}
		if (mPaused) {
			// Seeking calls this listener again, which the flag ignores.
			mSeeking = true;
			animation.setCurrentPlayTime(mPlayTime);
			mSeeking = false;
		} else {
			mPlayTime = animation.getCurrentPlayTime();
		}
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
	}

	public boolean isPaused() {
		return mPaused;
	}

	/** Ends the animator for good. */
	public void release() {
		mPaused = false;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}
}
