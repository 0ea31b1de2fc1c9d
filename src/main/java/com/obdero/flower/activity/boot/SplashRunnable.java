package com.obdero.flower.activity.boot;

/**
 * Opens the main screen when the splash has shown long enough.
 */
class SplashRunnable implements Runnable {
	private final SplashActivity activity;

	SplashRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openMain();
	}
}
