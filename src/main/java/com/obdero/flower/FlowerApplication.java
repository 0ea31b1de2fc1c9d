package com.obdero.flower;

import android.app.Application;
import android.content.Context;

/**
 * The application class; it keeps the application context for the helpers that take none.
 */
public class FlowerApplication extends Application {
	private static FlowerApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static Context getContext() {
		return sInstance;
	}
}
