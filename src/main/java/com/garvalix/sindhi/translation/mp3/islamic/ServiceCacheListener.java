/*
 * Passes each cache status change, with its URI and status, straight to
 * AudioCacheService.broadcastStatusChange.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * Broadcasts the cache's status changes as AudioCache.broadcast.STATUS_CHANGE.
 */
final class ServiceCacheListener implements CacheListener {
	private final AudioCacheService service;

	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String fromUri, DownloadStatus status) {
		service.broadcastStatusChange(fromUri, status);
	}
}
