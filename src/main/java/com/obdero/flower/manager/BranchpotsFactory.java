/*
 * Creates DrawBranchpot pot views for 28 fixed slots. Each slot key indexes one row of
 * mBranchpotPositions. createDrawBranchpot passes that row's values, the flower type and the
 * screen size to the DrawBranchpot constructor. The factory keeps no state besides its context.
 */
package com.obdero.flower.manager;

import android.content.Context;

import com.obdero.flower.view.DrawBranchpot;

/**
 * This is DrawBranchpot's factory used to create different style flowers 
 */
public class BranchpotsFactory {

	/**
	 * One row of nine ints per key, 0 to 27. Values 0 to 7 go to the constructor in order, and
	 * value 8 goes after the flower key, so the row layout and the argument order must change
	 * together.
	 */
	private final int mBranchpotPositions[][] = {{185, 189, 440, 166, 260,
		150, 250, 63, -3}, 
		{196, 199, 423, 221, 265,
			208, 255, 58, 5}, 
			{191, 191, 299, 193, 308, 
				187, 308, 40, 0},
				{177, 179, 455, 152, 314,
					140, 314, 40, -15}, 
					{207, 218, 360, 235,
						320, 231, 310, 41,
						16}, {201, 206, 465,
							218, 366, 209, 356,
							43, 15}, {0, 0, 0, 0,
								0, 147, 328, 48,
								8}, {170, 170, 480,
									152, 415, 140, 415,
									48, -13}, {164, 160,
										470, 133, 365, 133,
										365, 42, -17},
										{157, 155, 475, 109,
											287, 90, 283, 58,
											-20}, {213, 220, 350,
												278, 290, 260, 286,
												59, 28}, {150, 144,
													430, 100, 340, 95,
													360, 35, -28},
													{145, 139, 400, 60,
														320, 80, 345, 57,
														-32}, {0, 0, 0, 0,
															0, 175, 390, 45,
															12}, {220, 225,
																470, 247, 402,
																265, 430, 46,
																25}, {140, 131,
																	470, 100, 408,
																	100, 393, 39,
																	-20}, {135, 130,
																		510, 70, 370,
																		62, 150, 40,
																		-28}, {225, 240,
																			390, 273, 345,
																			235, 345, 35,
																			25}, {230, 248,
																				380, 326, 318,
																				308, 305, 50,
																				50}, {130, 100,
																					390, 26, 356,
																					20, 350, 43,
																					-45}, {236, 259,
																						450, 295, 396,
																						276, 390, 40,
																						25}, {243, 269,
																							439, 328, 367,
																							308, 360, 41,
																							33}, {126, 101,
																								475, 50, 415,
																								50, 411, 40,
																								-30},
																								{0, 0, 0, 0, 0,
																									150, 450, 35,
																									8}, {0, 0, 0, 0,
																										0, 185, 443, 36,
																										12}, {0, 0, 0,
																											0, 0, 110, 440,
																											35, -10}, {0,
																												0, 0, 0, 0,
																												72, 428, 30,
																												-15}, {0, 0,
																													0, 0, 0,
																													230, 426, 35,
																													15}};
	private Context mContext;

	public BranchpotsFactory(Context context) {
		mContext = context;
	}

	public DrawBranchpot createDrawBranchpot(int branchpotKey, int flowerkey, int screenwidth, int screenHeith) {
		DrawBranchpot result = null;
		// Only keys below 28 match a row, and a larger key returns null, which callers must
		// handle. A negative key passes this check and throws ArrayIndexOutOfBoundsException on
		// the lookup. Example: key 2 reads {191, 191, 299, 193, 308, 187, 308, 40, 0}, with the 0
		// passed after flowerkey.
		if (branchpotKey < 28) {
			int[] position = mBranchpotPositions[branchpotKey];
			result = new DrawBranchpot(mContext,
					position[0], position[1],
					position[2], position[3],
					position[4], position[5], 
					position[6], position[7],flowerkey, 
					position[8], screenwidth, screenHeith);
		}
		return result;
	}
}
