package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for Umeng's feedback SDK, which no registry serves: opening the feedback
 * conversation is counted instead of shown.
 */
public class FeedbackAgent {
	/** The number of times the feedback conversation was opened. */
	public static int opened = 0;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		opened++;
	}
}
