package com.obdero.flower.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obdero.flower.listener.BitmapCallback;

/**
 * Takes blurred screenshots of a screen for the screens opened over it.
 */
public class GardenHelper {
	private BitmapCallback callback;

	public void setCallback(BitmapCallback callback) {
		this.callback = callback;
	}

	/** Hands a blurred fifth-size screenshot of the activity, with the tag, to the callback. */
	public void requestBitmap(Activity activity, String tag) {
		Bitmap shot = ToolsUtil.takeScreenShot(activity, 0.2f, 0.2f);
		callback.onBitmapReady(shot == null ? null : FastBlur.doBlur(shot, 10, false), tag);
	}
}
