/*
 * Passes each new size this RelativeLayout takes to the one listener set, if any; a later
 * setOnResizeListener replaces it, and null stops the reports.
 */
package com.obdero.flower.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout that reports its size changes.
 */
public class ResizeRelativeLayout extends RelativeLayout {
	public interface OnResizeListener {
		void onResize(int width, int height);
	}

	private OnResizeListener mListener;

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// Only the new size is reported; the old width and height are dropped.
			mListener.onResize(w, h);
		}
	}
}
