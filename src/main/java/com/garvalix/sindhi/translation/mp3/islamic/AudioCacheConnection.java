/*
 * Links the list screen to the audio cache service. On connect it stores the service and the bound
 * flags on the activity, hands the service to the list adapter, and then asks for this screen's
 * cache file to be loaded. On disconnect it clears the same three things.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The list screen's connection to AudioCacheService: the adapter gets the service and the
 * screen's cache file is asked for.
 */
class AudioCacheConnection implements ServiceConnection {
	static final String CACHE_FILENAME = "Podcast7389_cache.dat";

	private final Podcast7389 activity;

	AudioCacheConnection(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.audioCacheService = ((AudioCacheBinder) binder).getService();
		activity.audioCacheBound = true;
		activity.audioCacheBinding = false;
		// The list may have no adapter yet, so the null check skips handing the service over.
		PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
		if (adapter != null) {
			adapter.setCacheService(activity.audioCacheService);
		}
		// audioCacheService is set above, so the activity already holds the service when the load
		// is requested.
		activity.audioCacheService.requestCacheLoad(CACHE_FILENAME);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.audioCacheService = null;
		activity.audioCacheBound = false;
		activity.audioCacheBinding = false;
		PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
		if (adapter != null) {
			adapter.setCacheService(null);
		}
	}
}
