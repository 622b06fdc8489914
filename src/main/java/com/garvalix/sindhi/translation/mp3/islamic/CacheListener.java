package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * Told by the cache when an item's status changes.
 */
public interface CacheListener {
	void onStatusChanged(String fromUri, DownloadStatus status);
}
