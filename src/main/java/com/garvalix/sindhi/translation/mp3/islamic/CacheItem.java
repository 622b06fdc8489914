package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * One entry of the audio cache. progress is the saved playback position in ms.
 */
public final class CacheItem {
	DownloadStatus status = DownloadStatus.NONE;
	boolean cached;
	String path = "";
	String title = "";
	int progress;

	static CacheItem createEmpty() {
		return new CacheItem();
	}
}
