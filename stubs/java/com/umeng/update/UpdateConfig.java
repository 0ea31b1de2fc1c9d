package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK settings: the debug switch is kept and has no effect.
 */
public class UpdateConfig {
	private static boolean sDebug;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}
}
