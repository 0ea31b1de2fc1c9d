package com.obdero.flower.activity.main;

/**
 * Lets the flowers fly out once the harvesting swipe has ended the growing flower.
 */
class ExitRunnable implements Runnable {
	private final PlantActivity activity;

	ExitRunnable(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideOutFlowers();
	}
}
