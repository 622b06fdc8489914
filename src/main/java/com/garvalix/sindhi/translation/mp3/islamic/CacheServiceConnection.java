package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The episode screen's connection to AudioCacheService: its cache file is asked for and the shown
 * track's status, saved position and menus are brought up to date.
 */
class CacheServiceConnection implements ServiceConnection {
	private final Podcast7389_Episode episode;

	CacheServiceConnection(Podcast7389_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		episode.audioCacheService = ((AudioCacheBinder) binder).getService();
		episode.cacheServiceBound = true;
		episode.cacheServiceBinding = false;
		episode.audioCacheService.requestCacheLoad(Podcast7389_Episode.AUDIO_CACHE_FILENAME);
		if ((episode.playlist != null) && episode.playlist.isValidIndex(episode.trackIndex)) {
			String url = episode.getCurrentFileUrl();
			episode.updateStatusForFile(url);
			episode.updateProgressForFile(url);
		}
		episode.updateDownloadMenus();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		episode.audioCacheService = null;
		episode.cacheServiceBound = false;
		episode.cacheServiceBinding = false;
		episode.updateDownloadMenus();
	}
}
