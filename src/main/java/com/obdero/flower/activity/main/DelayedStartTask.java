package com.obdero.flower.activity.main;

import android.os.Handler;

/**
 * Tells the handler, once the delay is over, that the petals can start.
 */
class DelayedStartTask implements Runnable {
	private final MainActivity activity;
	private final Handler handler;

	DelayedStartTask(MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			handler.sendMessage(handler.obtainMessage());
		}
	}
}
