package com.obdero.flower.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.obdero.flower.FlowerApplication;

/**
 * App-wide helpers that need no activity: resources, the version and the screen size.
 */
public class AppUtils {
	/** Returns the versionName of the manifest, or "" if it cannot be read. */
	public static String getVersionName() {
		Context context = FlowerApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getString(int resId) {
		return FlowerApplication.getContext().getString(resId);
	}

	public static void showToast(String text) {
		Toast.makeText(FlowerApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/** Returns the number the text holds, or 0 when it holds none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
