package com.obdero.flower.activity.main;

import android.view.View;

import com.obdero.flower.R;
import com.obdero.flower.util.ToolsUtil;
import com.obdero.flower.view.FlowerGrowup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's second: counts down from 5, then counts the planting time, dims the idle screen,
 * plants a new seed 30 s after a shake, and gathers the growing flower once it has grown for its
 * flower's time and plants the next seed.
 */
class TickRunnable implements Runnable {
	private final PlantActivity activity;

	TickRunnable(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PlantActivity a = activity;
		if (a.mode == PlantActivity.PlantMode.GameHeader) {
			// On the switching tick the count still drops to -1, so the first running tick is 0.
			if (a.shakeCount == 0) {
				a.mode = PlantActivity.PlantMode.GameRunning;
				a.plantActive = true;
			} else {
				a.timeText.setText(String.format(a.getString(R.string.countdown), a.shakeCount));
			}
			a.shakeCount--;
		} else {
			a.shakeCount++;
			a.tickCount++;
			a.alertText2.setText(String.format(a.getString(R.string.PlantAlert2), 30 - a.tickCount));
			a.timeText.setText(ToolsUtil.seconds2TimeString((int) (a.accumulatedSeconds - 5)));
			a.accumulatedSeconds++;
			if (a.shakeCount == 30 || a.tickCount == 30) {
				a.dimScreen();
			}
			int growSeconds = a.flowerList.get(a.currentFlowerIndex).getGrowUpTime() * 60;
			if (a.shakeTriggered && a.tickCount % 30 == 0) {
				a.savedShakeCount = a.shakeCount;
				a.plantSeed();
			} else if (!a.shakeTriggered && a.shakeCount - a.savedShakeCount >= growSeconds
					|| a.shakeCount == a.savedShakeCount) {
				View grown = a.flowerPanel.findViewById(PlantActivity.FLOWER_VIEW_ID);
				if (grown != null) {
					((FlowerGrowup) grown).pause();
					a.flowerPanel.removeView(grown);
					a.plantCount++;
					a.flowersNumText.setText(a.plantCount + "");
					a.checkMilestone();
					a.saveFlower();
				}
				a.savedShakeCount = a.shakeCount;
				a.plantSeed();
			}
		}
		a.currentTimeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		a.handler.postDelayed(this, 1000);
	}
}
