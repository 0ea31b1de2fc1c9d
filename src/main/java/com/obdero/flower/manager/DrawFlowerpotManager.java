/*
 * Keeps DrawBranchpot objects in the order they are added and paints them onto a canvas;
 * removeAllBranchpots empties the list for a new set.
 */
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
		ArrayList<DrawBranchpot> drawOrder = new ArrayList<DrawBranchpot>(this.mDrawFlowerList);
		// The loop runs once per pot, and each pass paints the whole list, so the last pass
		// decides which pot ends on top. Swaps made at passes 9, 16, 17 and 21 persist into later
		// passes. Each swap runs only when the list is longer than its index, so the get calls
		// stay in range.
		for (int i = 0 ; i < drawOrder.size(); i ++) {
			switch(i) {
			case 9: {
				DrawBranchpot temp = drawOrder.get(7);
				drawOrder.set(7, drawOrder.get(9));
				drawOrder.set(9, temp);
				for (DrawBranchpot db : drawOrder) {
					db.drawBranchpot(canvas);
				}
				break;
			}
			case 8:
				// Example with 9 pots: this pass swaps positions 7 and 8, so pot 7 is painted last
				// and covers pot 8. With 10 pots this pass draws nothing, and pass 9 swaps 7 and
				// 9, again leaving pot 7 last.
				if ( drawOrder.size() == 9 ) {
					DrawBranchpot temp = drawOrder.get(7);
					drawOrder.set(7, drawOrder.get(8));
					drawOrder.set(8, temp);
					for (DrawBranchpot db : drawOrder) {
						db.drawBranchpot(canvas);
					}
				}
				break;
			case 16:
				DrawBranchpot pot15 = drawOrder.get(15);
				drawOrder.set(15, drawOrder.get(16));
				drawOrder.set(16, pot15);
				for (DrawBranchpot db : drawOrder) {
					db.drawBranchpot(canvas);
				}
				break;
			case 17:
				DrawBranchpot pot14 = drawOrder.get(14);
				drawOrder.set(14, drawOrder.get(17));
				drawOrder.set(17, pot14);
				for (DrawBranchpot db : drawOrder) {
					db.drawBranchpot(canvas);
				}
				break;
			case 21: 
				DrawBranchpot pot20 = drawOrder.get(20);
				drawOrder.set(20, drawOrder.get(21));
				drawOrder.set(21, pot20);
				for (DrawBranchpot db : drawOrder) {
					db.drawBranchpot(canvas);
				}
				break;
			default:
				for (DrawBranchpot db : drawOrder) {
					db.drawBranchpot(canvas);
				}
				break;
			}
		}
	}
}
