package com.obdero.flower.manager;

import android.graphics.Canvas;

import com.obdero.flower.view.DrawBranchpot;

import java.util.ArrayList;

/**
 * AddFlowerpotManager is the manager which manage all the flowers including remove,clear etc
 *  
 */
public class DrawFlowerpotManager {
	private ArrayList<DrawBranchpot> mDrawFlowerList;

	public DrawFlowerpotManager() {
		mDrawFlowerList = new ArrayList<DrawBranchpot>();
	}

	public void addBranchpot(DrawBranchpot db) {
		mDrawFlowerList.add(db);
	}

	public void removeAllBranchpots() {
		mDrawFlowerList.clear();
	}

	public void drawBranchpots(Canvas canvas) {
		// The swaps below go to a copy, so each draw starts from the order the pots were added in.
		ArrayList<DrawBranchpot> mDrawFlowerList = new ArrayList<DrawBranchpot>(this.mDrawFlowerList);
		for (int i = 0 ; i < mDrawFlowerList.size(); i ++) {
			switch(i) {
			case 9: {
				DrawBranchpot temp = mDrawFlowerList.get(7);
				mDrawFlowerList.set(7, mDrawFlowerList.get(9));
				mDrawFlowerList.set(9, temp);
				for (DrawBranchpot db : mDrawFlowerList) {
					db.drawBranchpot(canvas);
				}
				break;
			}
			case 8:
				if ( mDrawFlowerList.size() == 9 ) {
					DrawBranchpot temp = mDrawFlowerList.get(7);
					mDrawFlowerList.set(7, mDrawFlowerList.get(8));
					mDrawFlowerList.set(8, temp);
					for (DrawBranchpot db : mDrawFlowerList) {
						db.drawBranchpot(canvas);
					}
				}
				break;
			case 16:
				DrawBranchpot temp1 = mDrawFlowerList.get(15);
				mDrawFlowerList.set(15, mDrawFlowerList.get(16));
				mDrawFlowerList.set(16, temp1);
				for (DrawBranchpot db : mDrawFlowerList) {
					db.drawBranchpot(canvas);
				}
				break;
			case 17:
				DrawBranchpot temp2 = mDrawFlowerList.get(14);
				mDrawFlowerList.set(14, mDrawFlowerList.get(17));
				mDrawFlowerList.set(17, temp2);
				for (DrawBranchpot db : mDrawFlowerList) {
					db.drawBranchpot(canvas);
				}
				break;
			case 21: 
				DrawBranchpot temp3 = mDrawFlowerList.get(20);
				mDrawFlowerList.set(20, mDrawFlowerList.get(21));
				mDrawFlowerList.set(21, temp3);
				for (DrawBranchpot db : mDrawFlowerList) {
					db.drawBranchpot(canvas);
				}
				break;
			default:
				for (DrawBranchpot db : mDrawFlowerList) {
					db.drawBranchpot(canvas);
				}
				break;
			}
		}
	}
}
