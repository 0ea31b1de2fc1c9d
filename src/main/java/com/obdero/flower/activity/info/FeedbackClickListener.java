/*
 * A click handler on the about screen that starts the feedback library's own conversation screen,
 * with the about screen as its context.
 */
package com.obdero.flower.activity.info;

import android.view.View;

import com.umeng.fb.FeedbackAgent;

/**
 * Opens the feedback conversation.
 */
class FeedbackClickListener implements View.OnClickListener {
	private final AboutusActivity activity;

	FeedbackClickListener(AboutusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new FeedbackAgent(activity).startFeedbackActivity();
	}
}
