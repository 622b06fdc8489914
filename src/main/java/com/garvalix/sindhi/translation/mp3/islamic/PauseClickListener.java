/*
 * Forwards a click on the pause button to the episode screen's pausePlayback and ignores the
 * clicked view.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.view.View;

/**
 * The episode screen's pause button.
 */
class PauseClickListener implements View.OnClickListener {
	private final Podcast7389_Episode episode;

	PauseClickListener(Podcast7389_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onClick(View view) {
		episode.pausePlayback();
	}
}
