package com.obdero.flower.activity.main;

/**
 * Ends the game when the player has left the planting screen, with the screen on, for a while.
 */
class IdleRunnable implements Runnable {
	private final PlantActivity activity;

	IdleRunnable(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.goToFlowerpot();
	}
}
