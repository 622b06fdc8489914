/*
 * Reads one URI's metadata in doInBackground and hands the four strings to the callback in
 * onPostExecute. If setting the source or reading throws a RuntimeException, the callback receives
 * four nulls.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads a file's or a remote episode's title, artist, album and year, and hands them to the
 * callback.
 */
class FileInfoTask extends TrackInfoTask<String> {
	private final TrackInfoCallback callback;

	FileInfoTask(TrackInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String[] doInBackground(String... uris) {
		String[] info = new String[4];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			String uri = uris[0];
			// Remote URIs use the setDataSource overload that takes a header map, passed empty
			// here. Any other string is treated as a local path.
			if(uri.startsWith("http://") || uri.startsWith("https://")) {
				retriever.setDataSource(uri, new HashMap<String, String>());
			} else {
				retriever.setDataSource(uri);
			}
			info = readMetadata(retriever);
		} catch(RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Releasing in finally frees the retriever even when setDataSource or readMetadata
			// throws.
			release(retriever);
		}
		return info;
	}

	@Override
	protected void onPostExecute(String[] info) {
		callback.onTrackInfo(info[0], info[1], info[2], info[3]);
	}
}
