package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng's update SDK, which no registry serves: an update check is counted and
 * finds no newer version.
 */
public class UmengUpdateAgent {
	/** The number of update checks asked for. */
	public static int checks = 0;
	private static boolean sOnlyWifi = true;
	private static boolean sCheckConfig = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
		sCheckConfig = checkConfig;
	}

	public static void update(Context context) {
		checks++;
	}
}
