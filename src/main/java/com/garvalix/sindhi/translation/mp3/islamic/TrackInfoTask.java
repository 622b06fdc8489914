package com.garvalix.sindhi.translation.mp3.islamic;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * The background read behind the track info dialog, which the activity keeps so it can cancel it.
 * Params is what the read starts from (a URI, or an asset's descriptor); the result is the fields
 * in the order its callback takes them, all null when the source can't be read.
 */
abstract class TrackInfoTask<Params> extends AsyncTask<Params, Void, String[]> {

	/** Title, artist, album and year of the retriever's source. */
	static String[] readMetadata(MediaMetadataRetriever retriever) {
		return new String[] {
			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)
		};
	}

	static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
