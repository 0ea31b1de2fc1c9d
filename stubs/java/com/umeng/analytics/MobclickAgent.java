package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's analytics SDK, which no registry serves: events are recorded here
 * instead of being sent to Umeng.
 */
public class MobclickAgent {
	/** The event ids in the order they were sent. */
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}
}
