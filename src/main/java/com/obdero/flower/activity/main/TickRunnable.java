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
		if (activity.mode == PlantActivity.PlantMode.GameHeader) {
			// On the switching tick the count still drops to -1, so the first running tick is 0.
			if (activity.secondCount == 0) {
				activity.mode = PlantActivity.PlantMode.GameRunning;
				activity.plantActive = true;
			} else {
				activity.timeText.setText(String.format(activity.getString(R.string.countdown), activity.secondCount));
			}
			activity.secondCount--;
		} else {
			activity.secondCount++;
			activity.tickCount++;
			activity.alertText2.setText(String.format(activity.getString(R.string.PlantAlert2), 30 - activity.tickCount));
			activity.timeText.setText(ToolsUtil.seconds2TimeString((int) (activity.accumulatedSeconds - 5)));
			activity.accumulatedSeconds++;
			if (activity.secondCount == 30 || activity.tickCount == 30) {
				activity.dimScreen();
			}
			int growSeconds = activity.flowerList.get(activity.currentFlowerIndex).getGrowUpTime() * 60;
			if (activity.shakeTriggered && activity.tickCount % 30 == 0) {
				activity.savedSecondCount = activity.secondCount;
				activity.plantSeed();
			} else if (!activity.shakeTriggered && activity.secondCount - activity.savedSecondCount >= growSeconds
					|| activity.secondCount == activity.savedSecondCount) {
				View grown = activity.flowerPanel.findViewById(PlantActivity.FLOWER_VIEW_ID);
				if (grown != null) {
					((FlowerGrowup) grown).pause();
					activity.flowerPanel.removeView(grown);
					activity.plantCount++;
					activity.flowersNumText.setText(activity.plantCount + "");
					activity.checkMilestone();
					activity.saveFlower();
				}
				activity.savedSecondCount = activity.secondCount;
				activity.plantSeed();
			}
		}
		activity.currentTimeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
		activity.handler.postDelayed(this, 1000);
	}
}
