package com.obdero.flower.activity.main;

import android.view.View;

import com.obdero.flower.R;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.AppDataModel;

/**
 * Switches the sound on or off, keeps the switch in the app data and shows it on the button.
 */
class SoundClickListener implements View.OnClickListener {
	private final PlantActivity activity;

	SoundClickListener(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppDataModel appData = AppDataManager.getInstance().getAppData();
		boolean on = !appData.getSoundSwitch();
		appData.setSoundSwitch(on);
		AppDataManager.getInstance().save();
		activity.playMusicButton.setImageDrawable(activity.getResources().getDrawable(
				on ? R.drawable.obdero_flowers_soundon : R.drawable.obdero_flowers_soundoff));
	}
}
