package com.obdero.flower.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports its vertical position on every scroll, so the top bar can follow.
 */
public class WithTopbarAnimScrollView extends ScrollView {
	public interface OnScrollListener {
		void onScroll(int l);
	}

	private OnScrollListener mListener;

	public WithTopbarAnimScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScroll(t);
		}
	}
}
