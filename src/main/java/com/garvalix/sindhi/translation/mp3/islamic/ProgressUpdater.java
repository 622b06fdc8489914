package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.Handler;

/**
 * Runs a callback every interval while running. The screens start it by posting task and stop it
 * by removing task.
 */
class ProgressUpdater {
	final Handler handler = new Handler();
	final long interval = 1000L;
	boolean running;
	final Runnable task;

	ProgressUpdater(final Runnable callback) {
		this.task = new Runnable() {
			@Override
			public void run() {
				callback.run();
				if (running) {
					handler.postDelayed(this, interval);
				}
			}
		};
	}
}
