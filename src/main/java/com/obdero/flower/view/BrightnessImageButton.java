/*
 * An ImageButton that, from each of its three constructors, swaps its background and its image for
 * drawables built by BrightnessButton.newSelector from the current ones.
 */
package com.obdero.flower.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class BrightnessImageButton extends ImageButton {
	private Context context;

	public BrightnessImageButton(Context context) {
		super(context);
		this.context = context;
		initButton();
	}

	public BrightnessImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initButton();
	}

	public BrightnessImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initButton();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initButton() {
		if (getBackground() != null) {
			Drawable newBg = BrightnessButton.newSelector(getBackground());
			// When newSelector returns null for an existing background, the background is set to
			// transparent rather than kept.
			if (newBg != null) {
				// setBackground exists only from Jelly Bean on, so earlier releases take
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setBackground(BrightnessButton.newSelector(getBackground()));
				} else {
					setBackgroundDrawable(BrightnessButton
							.newSelector(getBackground()));
				}
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}
		}

		// initButton runs right after the super constructor, so only an image already set, for
		// example through the XML attributes, gets wrapped.
		if (getDrawable() != null) {
			setImageDrawable(BrightnessButton.newSelector(getDrawable()));
		}
	}
}
