package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Both screens' connection to AudioService: the screen gets the service and is brought up to
 * date (the list merges its playlist; the episode screen refreshes its seek bar and buttons).
 */
class AudioServiceConnection implements ServiceConnection {
	private final Podcast7389 list;
	private final Podcast7389_Episode episode;

	AudioServiceConnection(Podcast7389 list) {
		this.list = list;
		this.episode = null;
	}

	AudioServiceConnection(Podcast7389_Episode episode) {
		this.list = null;
		this.episode = episode;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		AudioService service = ((AudioService.LocalBinder) binder).getService();
		if (list != null) {
			list.audioService = service;
			list.audioServiceBound = true;
			list.audioServiceBinding = false;
			list.mergePlaylist(list.playlist);
			list.invalidateOptionsMenu();
		} else {
			episode.audioService = service;
			episode.audioServiceBound = true;
			episode.audioServiceBinding = false;
			episode.updateSeekBar();
			episode.updateMenuVisibility();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (list != null) {
			list.audioService = null;
			list.audioServiceBound = false;
			list.audioServiceBinding = false;
		} else {
			episode.audioService = null;
			episode.audioServiceBound = false;
			episode.audioServiceBinding = false;
		}
	}
}
