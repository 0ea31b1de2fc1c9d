package com.obdero.flower.manager;

import android.app.Activity;
import android.content.Intent;

import com.obdero.flower.base.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the screens.
 */
public class ActivityNavigator {
	/** The request code of a screen opened by startForResult. */
	public static final int REQUEST_CODE = 2;
	private static final ActivityNavigator sInstance = new ActivityNavigator();

	public static ActivityNavigator getInstance() {
		return sInstance;
	}

	/** Opens the screen on top of the current one. */
	public void startActivity(Activity from, Class<? extends Activity> to) {
		from.startActivity(new Intent(from, to));
	}

	/** Opens the screen with the data, which it finds in its extraData. */
	public void startActivity(Activity from, Class<? extends Activity> to, Map<String, Object> data) {
		startActivityWithData(from, to, BaseActivity.EXTRA_DATA, data);
	}

	/** Opens the screen with the data under the given intent extra. */
	public void startActivityWithData(Activity from, Class<? extends Activity> to, String key, Map<String, Object> data) {
		from.startActivity(new Intent(from, to).putExtra(key, (Serializable) new HashMap<String, Object>(data)));
	}

	/** Opens the screen for a result under REQUEST_CODE. */
	public void startForResult(Activity from, Class<? extends Activity> to) {
		from.startActivityForResult(new Intent(from, to), REQUEST_CODE);
	}

	/** Returns to the screen when it is open below, closing the screens above it; else opens it. */
	public void navigateTo(Activity from, Class<? extends Activity> to) {
		from.startActivity(new Intent(from, to).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	/** Opens the screen and closes the current one. */
	public void switchTo(Activity from, Class<? extends Activity> to) {
		startActivity(from, to);
		from.finish();
	}
}
