package com.obdero.flower.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obdero.flower.FlowerApplication;
import com.obdero.flower.base.BaseActivity;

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

	/** Shows or hides the soft keyboard for the field. */
	public static void setKeyboardVisible(EditText field, boolean visible) {
		InputMethodManager keyboard = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			field.requestFocus();
			keyboard.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
		} else {
			keyboard.hideSoftInputFromWindow(field.getWindowToken(), 0);
		}
	}

	/** Closes the screen with a fade on the back key; returns whether the key was handled. */
	public static boolean handleKeyDown(BaseActivity activity, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.closeActivity();
			return true;
		}
		return false;
	}

	/** Turns the view's alpha from one value to the other at once. */
	public static void setViewAlpha(View view, float from, float to) {
		ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(0).start();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
