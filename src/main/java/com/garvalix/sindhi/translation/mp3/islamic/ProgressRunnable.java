package com.garvalix.sindhi.translation.mp3.islamic;

import android.widget.SeekBar;

/**
 * While the shown track plays, moves the seek bar and the current time to the player's position
 * every second.
 */
class ProgressRunnable implements Runnable {
	private final Podcast7389_Episode episode;

	ProgressRunnable(Podcast7389_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void run() {
		SeekBar seekBar = episode.getSeekBar();
		if ((seekBar != null) && (episode.audioService != null) && episode.audioService.isPlaying()
				&& episode.isCurrentTrackActive()) {
			int position = episode.audioService.getPosition();
			seekBar.setProgress(position);
			episode.setCurrentTimeText(FormatHelper.formatMillis(position));
			// updateSeekBar may have posted this too: one pending run is enough.
			seekBar.removeCallbacks(this);
			seekBar.postDelayed(this, 1000L);
		}
	}
}
