package com.garvalix.sindhi.translation.mp3.islamic;

import android.view.View;

/**
 * The episode screen's play button: plays the shown track by the preferred play mode.
 */
class PlayClickListener implements View.OnClickListener {
	private final Podcast7389_Episode episode;

	PlayClickListener(Podcast7389_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onClick(View view) {
		episode.startPlayback(episode.playMode);
	}
}
