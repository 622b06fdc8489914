package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * How an episode is played. The names are the values stored under DEFAULT_PLAY_MODE
 * (R.array.play_mode_values).
 */
public enum PlayMode {
	STREAM,
	DOWNLOAD;

	public boolean isStream() {
		return this == STREAM;
	}
}
