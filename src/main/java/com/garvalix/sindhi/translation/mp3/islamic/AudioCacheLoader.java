package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the app's private file FILENAME into an AudioCacheMap and answers LOADED with it, or ERROR
 * when the file cannot be read. A missing file, as on a first run, loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {
	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
		Intent reply;
		try {
			AudioCacheMap cache;
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(fileName)));
				try {
					cache = AudioCacheMap.read(in);
				} finally {
					in.close();
				}
			} catch (FileNotFoundException e) {
				cache = new AudioCacheMap();
			}
			reply = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.LOADED");
			reply.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUDIO_CACHE", cache);
		} catch (IOException | IllegalArgumentException e) {
			// IllegalArgumentException: a status name that DownloadStatus does not know.
			reply = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.ERROR");
		}
		reply.addCategory(Intent.CATEGORY_DEFAULT);
		reply.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", fileName);
		sendBroadcast(reply);
	}
}
