/*
 * Reads one asset's metadata off the caller's thread and hands the four strings to the callback
 * once the work is done. The descriptor is closed in every case, after the retriever is released,
 * so whoever starts the task gives up ownership of it.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads an asset's title, artist, album and year, closes its descriptor, and hands them to the
 * callback.
 */
class AssetInfoTask extends TrackInfoTask<AssetFileDescriptor> {
	private final TrackInfoCallback callback;

	AssetInfoTask(TrackInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String[] doInBackground(AssetFileDescriptor... descriptors) {
		// Stays four nulls when setDataSource or reading throws, so the callback still runs, with
		// null title, artist, album and year.
		String[] info = new String[4];
		AssetFileDescriptor descriptor = descriptors[0];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			info = readMetadata(retriever);
		} catch(RuntimeException e) {
			e.printStackTrace();
		} finally {
			release(retriever);
			try {
				descriptor.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	@Override
	protected void onPostExecute(String[] info) {
		callback.onTrackInfo(info[0], info[1], info[2], info[3]);
	}
}
