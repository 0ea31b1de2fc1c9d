package com.obdero.flower.util;

import android.content.Context;

/**
 * Converts between dp and px for the screen's density.
 */
public class DisplayUtil {
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
