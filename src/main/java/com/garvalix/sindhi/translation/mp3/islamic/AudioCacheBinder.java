package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.Binder;

/**
 * The binder AudioCacheService.onBind returns; the connections take the service from it.
 */
public class AudioCacheBinder extends Binder {
	private final AudioCacheService service;

	AudioCacheBinder(AudioCacheService service) {
		this.service = service;
	}

	AudioCacheService getService() {
		return service;
	}
}
