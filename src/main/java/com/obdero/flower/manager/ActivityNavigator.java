package com.obdero.flower.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screens.
 */
public class ActivityNavigator {
	private static final ActivityNavigator sInstance = new ActivityNavigator();

	public static ActivityNavigator getInstance() {
		return sInstance;
	}

	/** Opens the screen on top of the current one. */
	public void startActivity(Activity from, Class<? extends Activity> to) {
		from.startActivity(new Intent(from, to));
	}

	/** Opens the screen and closes the current one. */
	public void switchTo(Activity from, Class<? extends Activity> to) {
		startActivity(from, to);
		from.finish();
	}
}
