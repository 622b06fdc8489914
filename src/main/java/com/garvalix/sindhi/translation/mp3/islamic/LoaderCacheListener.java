package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * The listener of a cache that AudioCacheLoader brought in: broadcasts its status changes through
 * the receiver's service.
 */
final class LoaderCacheListener implements CacheListener {
	private final AudioCacheLoaderReceiver receiver;

	LoaderCacheListener(AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(String fromUri, DownloadStatus status) {
		receiver.service.broadcastStatusChange(fromUri, status);
	}
}
