package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * The audio cache: one entry per episode URI with its download status, whether its file is in
 * the cache, the file's path, its title and the saved playback position in ms.
 */
public interface AudioCacheStore {
	CacheItem getCacheItem(String fromUri);

	String getCacheDirectory();

	void setListener(CacheListener listener);

	/** Stores the playback position (ms) to resume the episode from. */
	void setItemProgress(String fromUri, int progress);

	void updateItem(String fromUri, int progress, DownloadStatus status);

	void setItemStatus(String fromUri, DownloadStatus status);

	void setItemPath(String fromUri, String toPath);

	void setItemCached(String fromUri, boolean isCached);

	boolean hasItem(String fromUri);

	boolean isCached(String fromUri);

	/** The saved playback position in ms; -1 when the cache has no entry for the URI. */
	int getItemProgress(String fromUri);

	DownloadStatus getItemStatus(String fromUri);

	String getItemPath(String fromUri);

	String getItemTitle(String fromUri);

	/** A path in the cache directory, named from the URI, for the episode's file. */
	String createItemPath(String fromUri);
}
