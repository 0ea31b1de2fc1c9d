package com.obdero.flower.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.animation.core.PanelAnimator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.obdero.flower.R;
import com.obdero.flower.listener.PetalAnimatorListener;

/**
 * The animations of the screens.
 */
public class AnimUtils {

	/** Makes an animation, not started, that turns the view's alpha from one value to the other. */
	public static ObjectAnimator alphaAnimator(View view, float from, float to, long duration) {
		ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", from, to);
		fade.setDuration(duration);
		return fade;
	}

	/** Moves the view in from half the screen's width to its right over two seconds. */
	public static void flyIn(View view) {
		ObjectAnimator move = ObjectAnimator.ofFloat(view, "translationX", 0, -AppUtils.getScreenWidth(view.getContext()) / 2);
		move.setInterpolator(new DecelerateInterpolator());
		move.setDuration(2000).start();
	}

	/** Makes an animation, not started, that turns the view around without end, as a spinner. */
	public static ObjectAnimator createRefreshAnimator(View view) {
		ObjectAnimator spin = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
		spin.setInterpolator(new LinearInterpolator());
		spin.setRepeatCount(ValueAnimator.INFINITE);
		spin.setDuration(1000);
		return spin;
	}

	/** Turns the view around its centre without end. */
	public static void startRotation(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.windmill));
	}

	/** Shows and starts the cloud's frame animation. */
	public static AnimationDrawable startCloudFrames(ImageView view) {
		return startFrames(view, R.anim.cloud);
	}

	/** Shows and starts the sun's frame animation. */
	public static AnimationDrawable startSunFrames(ImageView view) {
		return startFrames(view, R.anim.sun);
	}

	private static AnimationDrawable startFrames(ImageView view, int resId) {
		view.setImageResource(resId);
		AnimationDrawable frames = (AnimationDrawable) view.getDrawable();
		frames.start();
		return frames;
	}

	/**
	 * Lets the view drift a quarter of the screen to the right and back without end; the listener
	 * can pause it.
	 */
	public static ValueAnimator startDrift(View view, int screenWidth, PetalAnimatorListener listener) {
		ObjectAnimator drift = ObjectAnimator.ofFloat(view, "translationX", 0, screenWidth / 4);
		return startEndless(drift, 20000, listener);
	}

	/**
	 * Turns the view's background from day blue to evening orange and back without end; the
	 * listener can pause it.
	 */
	public static ValueAnimator startSway(View view, PetalAnimatorListener listener) {
		ObjectAnimator colors = ObjectAnimator.ofInt(view, "backgroundColor", Color.rgb(0x9c, 0xd9, 0xe8),
				Color.rgb(0xf6, 0xc9, 0x8e));
		colors.setEvaluator(new ArgbEvaluator());
		return startEndless(colors, 60000, listener);
	}

	private static ValueAnimator startEndless(ValueAnimator animator, long duration, PetalAnimatorListener listener) {
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.addUpdateListener(listener);
		animator.start();
		return animator;
	}

	/**
	 * Drops the seed from distance dp above its place while it fades in, over duration ms, and
	 * starts the drop.
	 */
	public static ObjectAnimator startSeedAnimation(View seed, int distance, int duration,
			Animator.AnimatorListener listener) {
		ObjectAnimator drop = ObjectAnimator.ofPropertyValuesHolder(seed,
				PropertyValuesHolder.ofFloat("translationY", -DisplayUtil.dip2px(seed.getContext(), distance), 0),
				PropertyValuesHolder.ofFloat("alpha", 0, 1));
		drop.setDuration(duration);
		drop.addListener(listener);
		drop.start();
		return drop;
	}

	/** Moves the view by (x, y) while it shrinks and fades out, over one second. */
	public static void flyOut(View view, int x, int y, Animator.AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, x),
				ObjectAnimator.ofFloat(view, "translationY", 0, y), ObjectAnimator.ofFloat(view, "scaleX", 1, 0.2f),
				ObjectAnimator.ofFloat(view, "scaleY", 1, 0.2f), ObjectAnimator.ofFloat(view, "alpha", 1, 0));
		set.addListener(listener);
		set.setDuration(1000).start();
	}

	/** Fades the text in and out again over four seconds. */
	public static void animateText(View view, Animator.AnimatorListener listener) {
		ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 0);
		fade.addListener(listener);
		fade.setDuration(4000).start();
	}

	/** Fades the view in over duration ms; the listener may be null. */
	public static void fadeIn(View view, Animator.AnimatorListener listener, long duration) {
		ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		if (listener != null) {
			fade.addListener(listener);
		}
		fade.setDuration(duration).start();
	}

	/** Moves the view vertically from one offset to another over 300 ms. */
	public static void animateTranslationY(View view, float from, float to) {
		animateTranslationY(view, from, to, 300, null);
	}

	/** Moves the view vertically from one offset to another. */
	public static void animateTranslationY(View view, float from, float to, long duration) {
		animateTranslationY(view, from, to, duration, null);
	}

	/** Moves the view vertically from one offset to another; the listener may be null. */
	public static void animateTranslationY(View view, float from, float to, long duration,
			Animator.AnimatorListener listener) {
		ObjectAnimator move = ObjectAnimator.ofFloat(view, "translationY", from, to);
		if (listener != null) {
			move.addListener(listener);
		}
		move.setDuration(duration).start();
	}

	/** Turns the view's size from one scale to another over 200 ms. */
	public static void scale(View view, float from, float to) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to), ObjectAnimator.ofFloat(view, "scaleY", from, to));
		set.setDuration(200).start();
	}

	/** Lets the view grow and shrink a little without end, to draw the eye to it. */
	public static AnimatorSet pulse(View view) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2f);
		ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.2f);
		for (ObjectAnimator animator : new ObjectAnimator[] { x, y }) {
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.REVERSE);
		}
		set.playTogether(x, y);
		set.setDuration(500).start();
		return set;
	}

	/**
	 * Slides the view in from the left, or out to the left and then hides it, over 300 ms, and
	 * returns the started animation.
	 */
	public static ObjectAnimator slide(final View view, final boolean in) {
		float width = view.getWidth() > 0 ? view.getWidth() : AppUtils.getScreenWidth(view.getContext());
		ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", in ? -width : 0, in ? 0 : -width);
		slide.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!in) {
					view.setVisibility(View.GONE);
				}
			}
		});
		slide.setDuration(300).start();
		return slide;
	}

	/**
	 * Shows the record rows when they are hidden and hides them when they are shown, sliding each
	 * in or out when animate is true; the logout panel is hidden either way.
	 */
	public static void toggleRecordLayouts(Context context, LinearLayout[] records, LinearLayout logout, boolean animate) {
		boolean show = records[0].getVisibility() != View.VISIBLE;
		for (LinearLayout record : records) {
			record.setVisibility(show ? View.VISIBLE : View.GONE);
			if (animate && show) {
				ObjectAnimator.ofFloat(record, "translationX", AppUtils.getScreenWidth(context), 0).setDuration(300).start();
			}
		}
		logout.setVisibility(View.GONE);
	}

	/** Makes the animation that slides the panel up into view, or out of it when it is shown. */
	public static PanelAnimator createPanelAnimator(View panel, boolean hidden) {
		return new PanelAnimator(panel, hidden);
	}

	/** Shows the refresh spinner's frames on the button and returns them, not yet started. */
	public static AnimationDrawable getRefreshAnimation(ImageView button) {
		button.setImageResource(R.anim.refresh);
		return (AnimationDrawable) button.getDrawable();
	}

	/**
	 * Moves the dragged view, now at raw screen point (rawX, rawY), back to its home at screen
	 * point (startX, startY) over 300 ms. Its place is read from its layout, as a scale it is
	 * given would shift its place on screen; it ends laid out at home.
	 */
	public static void moveBack(View view, int rawX, int startX, int rawY, int startY) {
		int[] parent = new int[2];
		((View) view.getParent()).getLocationOnScreen(parent);
		int dx = parent[0] + view.getLeft() - startX;
		int dy = parent[1] + view.getTop() - startY;
		view.offsetLeftAndRight(-dx);
		view.offsetTopAndBottom(-dy);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "translationX", dx, 0),
				ObjectAnimator.ofFloat(view, "translationY", dy, 0));
		set.setDuration(300).start();
	}
}
