/*
 * Keeps the URI and file path of one cache entry so that FileDeleteTask's result, delivered on the
 * main thread, can update that entry later.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * Applies the outcome of a FileDeleteTask to the service's cache and tells the screens.
 */
final class DeleteResultHandler {
	private final AudioCacheService service;
	private final String fromUri;
	private final String itemPath;

	DeleteResultHandler(AudioCacheService service, String fromUri, String itemPath) {
		this.service = service;
		this.fromUri = fromUri;
		this.itemPath = itemPath;
	}

	/**
	 * On success the entry is marked uncached and READY before DELETED is broadcast. On failure
	 * the entry stays as it was.
	 */
	void onDeleteResult(boolean deleted) {
		if (deleted) {
			service.setItemCached(fromUri, false);
			service.setItemStatus(fromUri, DownloadStatus.READY);
			service.broadcastDeleted(fromUri, itemPath);
		} else {
			service.broadcastErrorMessage(fromUri, service.getString(R.string.error_unable_to_delete_file));
		}
	}
}
