package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * Shows the player's now playing text in the list screen's track title.
 */
class UpdateRunnable implements Runnable {
	private final Podcast7389 activity;

	UpdateRunnable(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.audioService != null) {
			activity.setTrackTitle(activity.audioService.getNowPlayingText());
		}
	}
}
