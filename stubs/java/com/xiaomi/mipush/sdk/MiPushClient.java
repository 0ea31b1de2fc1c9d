package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Xiaomi's push SDK, which no registry serves: registering gives the device a
 * random registration id, kept in the stand-in's own preferences.
 */
public class MiPushClient {
	private static final String PREFS = "mipush_stand_in";

	public static void registerPush(Context context) {
		if (getRegId(context) == null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString("regId", UUID.randomUUID().toString()).commit();
		}
	}

	/** Returns the registration id, or null before registering. */
	public static String getRegId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", null);
	}
}
