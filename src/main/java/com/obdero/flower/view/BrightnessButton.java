package com.obdero.flower.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Makes drawables that turn darker while pressed.
 */
public class BrightnessButton {
	private static final float PRESSED_BRIGHTNESS = -60;

	/**
	 * Returns a selector that shows the drawable as it is, and darkened while pressed; null when
	 * the drawable cannot be copied.
	 */
	public static Drawable newSelector(Drawable drawable) {
		if (drawable.getConstantState() == null) {
			return null;
		}
		Drawable pressed = drawable.getConstantState().newDrawable().mutate();
		ColorMatrix matrix = new ColorMatrix(new float[] { 1, 0, 0, 0, PRESSED_BRIGHTNESS, 0, 1, 0, 0,
				PRESSED_BRIGHTNESS, 0, 0, 1, 0, PRESSED_BRIGHTNESS, 0, 0, 0, 1, 0 });
		pressed.setColorFilter(new ColorMatrixColorFilter(matrix));
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, drawable);
		return selector;
	}
}
