package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;

/**
 * The status of an episode in the audio cache. The names travel in STATUS_CHANGE broadcasts and
 * are read back with valueOf.
 */
public enum DownloadStatus {
	NONE(R.string.status_none),
	QUEUED(R.string.status_queued),
	DOWNLOADING(R.string.status_downloading),
	DOWNLOADED(R.string.status_downloaded),
	CANCELLED(R.string.status_cancelled),
	ERROR(R.string.status_error),
	READY(R.string.status_ready),
	PLAYING(R.string.status_playing),
	STREAMING(R.string.status_streaming),
	PAUSED(R.string.status_paused),
	STOPPED(R.string.status_stopped);

	private final int textId;

	DownloadStatus(int textId) {
		this.textId = textId;
	}

	public String getDisplayText(Context context) {
		return context.getString(textId);
	}
}
