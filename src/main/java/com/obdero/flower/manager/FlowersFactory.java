/*
 * Creates DrawFlower objects for eleven slots numbered 1 to 11. The constructor fixes each slot's
 * x as a fraction of the screen width. createDrawFlower combines the baseline stored in dip by
 * setBaseLine with the slot's three dip offsets and its size before converting to pixels, so the
 * baseline must be set before flowers are made. create and typeOf turn a FlowerModel's head string
 * into the flower type.
 */
package com.obdero.flower.manager;

import android.content.Context;

import com.obdero.flower.ComConfig;
import com.obdero.flower.model.FlowerModel;
import com.obdero.flower.util.DisplayUtil;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.view.DrawFlower;

/**
 * This is DrawFlower's factory used to create different style flowers 
 */
public class FlowersFactory {

	private final int mFlowerPositions[][] = {
			{ 20, 50, 70 }, 
			{ 30, 10, 40 }, 
			{ 30, 20, 50 },
			{ 50, 10, 30 }, 
			{ 20, 20, 40 }, 
			{ 50, 0, 20 },
			{ 20, 10, 30 }, 
			{ 60, 10, 30 }, 
			{ 20, 30, 50 },
			{ 50, 0, 30 }, 
			{ 50, 0, 20 }
	};
	private int mFlowerSizes[] = { 25, 30, 18, 25, 13, 15, 15, 20, 17, 30, 18 };
	private Context mContext;
	private int mBaseLine;
	private int[] mXSites;

	public FlowersFactory(Context context) {
		mContext = context;
		initXSites();
	}

	/**
	 * key is 1-based and must be 1 to 11, or the array lookup throws. Example: key 1 with a
	 * baseline of 300 dip gives points at 320, 250 and 230 dip and a size of 25 dip. Its x is
	 * width*30/46, which is 704 px on a 1080 px screen.
	 */
	public DrawFlower createDrawFlower(int key, int flowerkey) {
		DrawFlower dfFlower = null;
		int[] position = mFlowerPositions[key - 1];
		int xsite = mXSites[key - 1];
		if (position != null) {
			dfFlower = new DrawFlower(
					mContext, xsite, 
					dip2px(position[0] + mBaseLine), 
					xsite, dip2px(mBaseLine - position[1]),
					xsite, dip2px(mBaseLine - position[2]), 
					flowerkey ,	dip2px(mFlowerSizes[key - 1]),20000);
		}
		return dfFlower;
	}

	/** Makes the planted flower of the model in the slot key, from 1 to 11. */
	public DrawFlower create(int key, FlowerModel flower) {
		return createDrawFlower(key, typeOf(flower));
	}

	/** The flower's drawable index: its head when that is one, else the first flower. */
	public static int typeOf(FlowerModel flower) {
		try {
			int type = Integer.parseInt(flower.getHead());
			// A null or non-numeric head throws NumberFormatException and, like an out-of-range
			// number, maps to 0.
			return type >= 0 && type < ComConfig.FLOWERTYPES.length ? type : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void initXSites() {
		mXSites = new int[11];
		mXSites[9] = getScreenWidth() * 2 / 23;
		mXSites[8] = (getScreenWidth() * 9) / 10;
		mXSites[7] = getScreenWidth() * 5 / 23;
		mXSites[6] = (getScreenWidth() * 39) / 46;
		mXSites[5] = getScreenWidth() * 7 / 23;
		mXSites[4] = (getScreenWidth() * 37) / 46;
		mXSites[3] = getScreenWidth() * 8 / 23;
		mXSites[2] = getScreenWidth() * 16 / 23;
		mXSites[1] = getScreenWidth() * 27 / 46;
		mXSites[0] = getScreenWidth() * 30 / 46;
		mXSites[10] = getScreenWidth() * 6/46;
	}

	private int dip2px(int dip) {
		return DisplayUtil.dip2px(mContext, dip);
	}

	private int getScreenWidth() {
		return AppUtils.getScreenWidth(mContext);
	}

	public int getBaseLine() {
		return mBaseLine;
	}

	public void setBaseLine(int baseLine) {
		// Stored in dip because createDrawFlower adds dip offsets before converting back;
		// getBaseLine returns this dip value, not the pixels passed in.
		this.mBaseLine = DisplayUtil.px2dip(mContext, baseLine);
	}
}
