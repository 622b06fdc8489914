package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Run when the list screen's cache file is loaded: an episode the cache calls cached whose file
 * is gone is no longer cached. Then the list is refreshed.
 */
class CacheLoadTask extends AsyncTask<Void, Void, Void> {
	private final Podcast7389 activity;

	CacheLoadTask(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Playlist playlist = activity.playlist;
		AudioCacheService cache = activity.audioCacheService;
		for (int i = 0; (playlist != null) && (cache != null) && (i < playlist.getItemCount()) && !isCancelled(); i++) {
			String uri = playlist.getItemUri(i);
			if (cache.isCached(uri) && !activity.cachedFileExists(uri)) {
				cache.setItemCached(uri, false);
				cache.setItemStatus(uri, DownloadStatus.READY);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.cacheLoadTask = null;
		BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
}
