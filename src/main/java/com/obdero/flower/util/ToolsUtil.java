package com.obdero.flower.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Time text and screenshots.
 */
public class ToolsUtil {
	/** Formats seconds as mm:ss, or h:mm:ss from one hour on. */
	public static String seconds2TimeString(int seconds) {
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	/**
	 * Draws the activity's window into a bitmap scaled by the given factors. Returns null before
	 * the window has been laid out.
	 */
	public static Bitmap takeScreenShot(Activity activity, float scaleX, float scaleY) {
		View view = activity.getWindow().getDecorView();
		int width = (int) (view.getWidth() * scaleX);
		int height = (int) (view.getHeight() * scaleY);
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(scaleX, scaleY);
		view.draw(canvas);
		return bitmap;
	}
}
