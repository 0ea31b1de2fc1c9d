package com.obdero.flower;

/**
 * App-wide flags and the flower drawables, indexed by flower type.
 */
public class ComConfig {
	public static final int[] FLOWERTYPES = { R.drawable.obdero_flower_01, R.drawable.obdero_flower_02,
			R.drawable.obdero_flower_03, R.drawable.obdero_flower_04, R.drawable.obdero_flower_05,
			R.drawable.obdero_flower_06, R.drawable.obdero_flower_07, R.drawable.obdero_flower_08,
			R.drawable.obdero_flower_09, R.drawable.obdero_flower_10, R.drawable.obdero_flower_11,
			R.drawable.obdero_flower_12, R.drawable.obdero_flower_13, R.drawable.obdero_flower_14,
			R.drawable.obdero_flower_15, R.drawable.obdero_flower_16, R.drawable.obdero_flower_17,
			R.drawable.obdero_flower_18, R.drawable.obdero_flower_19, R.drawable.obdero_flower_20,
			R.drawable.obdero_flower_21, R.drawable.obdero_flower_22, R.drawable.obdero_flower_23,
			R.drawable.obdero_flower_24, R.drawable.obdero_flower_25 };

	/** False once a share has gone out, so the flowerpot clears its flowers when it resumes. */
	public static boolean FlowerPotShow = true;

	/** True from the flower boxes screen's creation to its first resume. */
	public static boolean flowerpotJustCreated = false;
}
