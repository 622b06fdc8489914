package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * After the "deleted" message, the status line shows the episode's status again.
 */
class StatusResetTask implements Runnable {
	private final EpisodeAudioCacheServiceReceiver receiver;

	StatusResetTask(EpisodeAudioCacheServiceReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Podcast7389_Episode episode = receiver.episode;
		if ((episode.playlist != null) && episode.playlist.isValidIndex(episode.trackIndex)) {
			episode.updateStatusForFile(episode.getCurrentFileUrl());
		}
	}
}
