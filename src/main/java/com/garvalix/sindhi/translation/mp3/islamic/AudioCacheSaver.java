/*
 * Runs on the IntentService worker thread and serializes the map into the app's private file. It
 * then broadcasts an AudioCacheSaver action named by the result, with FILENAME attached so the
 * receiver can match the reply to its own save.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app's private file FILENAME and answers SAVED or ERROR.
 */
public class AudioCacheSaver extends IntentService {
	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUDIO_CACHE");
		String result = "SAVED";
		try {
			// MODE_PRIVATE replaces any earlier contents of the file instead of appending to them.
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(fileName, Context.MODE_PRIVATE)));
			try {
				cache.write(out);
			} finally {
				// Closing flushes the buffered bytes. A failing close is also an IOException, so
				// it reports ERROR.
				out.close();
			}
		} catch (IOException e) {
			result = "ERROR";
		}
		Intent reply = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheSaver.broadcast." + result);
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", fileName);
		sendBroadcast(reply);
	}
}
