package com.obdero.flower.util;

import java.util.Random;

/**
 * Picks one of several texts.
 */
public class TextPicker {
	private static final Random sRandom = new Random();

	/** Returns one of the strings with these ids, at random. */
	public static String pick(int[] resIds) {
		return AppUtils.getString(resIds[sRandom.nextInt(resIds.length)]);
	}
}
