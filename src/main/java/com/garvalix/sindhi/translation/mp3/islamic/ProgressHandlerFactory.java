/*
 * Each run flips the current-time view between visible and invisible, so repeated runs make it
 * blink. The view is found once and kept on the episode.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.view.View;
import android.widget.TextView;

/**
 * The task the episode screen runs while paused: the current time blinks.
 */
class ProgressHandlerFactory implements Runnable {
	private final Podcast7389_Episode episode;

	ProgressHandlerFactory(Podcast7389_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void run() {
		// If no view is found, this run does nothing and the lookup is tried again.
		if (episode.currentTimeText == null) {
			episode.currentTimeText = (TextView) episode.findViewById(R.id.time_current);
		}
		TextView timeText = episode.currentTimeText;
		if (timeText != null) {
			timeText.setVisibility((timeText.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
