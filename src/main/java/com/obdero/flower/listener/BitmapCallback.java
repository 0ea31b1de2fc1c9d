package com.obdero.flower.listener;

import android.graphics.Bitmap;

/**
 * Receives the screenshots that GardenHelper takes.
 */
public interface BitmapCallback {
	/** The blurred screenshot, or null before the screen is laid out, with the tag it was asked with. */
	void onBitmapReady(Bitmap bitmap, String tag);

	void onStatusChanged(String status);
}
