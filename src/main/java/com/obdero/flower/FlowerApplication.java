package com.obdero.flower;

import android.app.Application;
import android.content.Context;

import com.obdero.flower.manager.ApiClient;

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

	/** Registers the device for push; the registration id then fetches the user. */
	public void registerPush() {
		ApiClient.getInstance().requestUserId();
	}

	public static Context getContext() {
		return sInstance;
	}
}
