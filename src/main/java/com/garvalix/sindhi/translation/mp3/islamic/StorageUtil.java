package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.Environment;

final class StorageUtil {
	private StorageUtil() {
	}

	/** External storage is mounted, so the cache directory can be written. */
	static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
