package com.garvalix.sindhi.translation.mp3.islamic;

import android.widget.SeekBar;

/**
 * A drag of the episode screen's seek bar: the time follows the thumb, the player seeks when it
 * is on the shown track, and the position is kept in the cache for the episode.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	private final Podcast7389_Episode episode;

	SeekBarChangeListener(Podcast7389_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			episode.setCurrentTimeText(FormatHelper.formatMillis(progress));
			if (episode.isCurrentTrackActive()) {
				episode.audioService.seekTo(progress);
			}
			if ((episode.audioCacheService != null) && (episode.playlist != null)) {
				episode.audioCacheService.setItemProgress(episode.getCurrentFileUrl(), progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
