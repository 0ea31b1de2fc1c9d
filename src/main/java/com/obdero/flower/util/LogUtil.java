package com.obdero.flower.util;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class LogUtil {
	private static final String TAG = "flower";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
