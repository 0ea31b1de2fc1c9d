package com.uit.pullrefresh.base.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the uit pull-to-refresh list, which no registry serves: a list that asks for a
 * refresh when it is pulled down from its top, and for more items when the "More" row under it
 * is tapped.
 */
public class PullRefreshListView extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int PULL_DISTANCE_DP = 60;
	private final ListView mContentView;
	private final TextView mMoreView;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private float mDownY;
	private boolean mLoading;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mContentView = new ListView(context);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mMoreView = new TextView(context);
		mMoreView.setText("More");
		mMoreView.setGravity(Gravity.CENTER);
		mMoreView.setPadding(0, 24, 0, 24);
		mMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLoadMoreListener != null && !mLoading) {
					mLoading = true;
					mLoadMoreListener.onLoadMore();
				}
			}
		});
		addView(mMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public ListView getContentView() {
		return mContentView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/**
	 * Ends a refresh or a loading of more, so that the next one can start. A new touch on the
	 * list ends one too, as the screen may have asked for nothing (without a network, say).
	 */
	public void finishLoading() {
		mLoading = false;
	}

	/** Sees every move of a touch, also once the list inside has taken it to scroll. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mLoading = false;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean atTop = mContentView.getChildCount() == 0 || mContentView.getFirstVisiblePosition() == 0
					&& mContentView.getChildAt(0).getTop() >= 0;
			float pulled = event.getY() - mDownY;
			if (atTop && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
					&& mRefreshListener != null && !mLoading) {
				mLoading = true;
				mRefreshListener.onRefresh();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
