package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets an episode as the ringtone, notification or alarm sound: copies its file (downloaded,
 * local or asset) to that type's public folder, registers the copy with the media store, makes it
 * the default sound of the type, and broadcasts RINGTONE_SET, or ERROR with a message.
 */
public class SetRingtoneService extends IntentService {

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.AUDIO_ITEM");
		String folder = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.AUDIO_FOLDER");
		int type = intent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		if((item == null) || item.isUnplayable() || !(item.isDownloadable() || item.isLocalFile() || item.isAsset())) {
			// A live stream, a placeholder or an item without a URI has no file to copy.
			broadcastError(getString(R.string.error_no_file_to_set));
			return;
		}
		try {
			String path;
			if(item.isAsset()) {
				path = ((folder != null) && !"".equals(folder)) ? folder + "/" + item.getUri() : item.getUri();
			} else if(item.isLocalFile()) {
				path = item.getUri();
			} else {
				// A downloadable item's file is where the audio cache puts it.
				path = new AudioCacheMap().createItemPath(item.getUri());
			}
			String directory = getDirectory(type);
			String name = new File(path).getName();

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			Uri uri;
			InputStream in = item.isAsset() ? getAssets().open(path) : new FileInputStream(path);
			try {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// The media store owns shared storage and takes no DATA: it makes the file in the
					// type's folder, and the copy is written through it.
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
					uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
					if(uri == null) {
						throw new IOException("The media store did not take " + name);
					}
					copy(in, getContentResolver().openOutputStream(uri));
				} else {
					File file = new File(Environment.getExternalStoragePublicDirectory(directory), name);
					file.getParentFile().mkdirs();
					copy(in, new FileOutputStream(file));
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
					if(uri == null) {
						throw new IOException("The media store did not take " + file);
					}
				}
			} finally {
				in.close();
			}
			RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);

			Intent setIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.RINGTONE_SET");
			setIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sendBroadcast(setIntent);
		} catch(IOException e) {
			e.printStackTrace();
			broadcastError(getString(R.string.error_message, e.getMessage()));
		} catch(RuntimeException e) {
			// SecurityException when settings may not be written, IllegalArgumentException for an
			// unknown type or a file the media store refuses.
			e.printStackTrace();
			broadcastError(getString(R.string.error_message, e.getMessage()));
		}
	}

	private static String getDirectory(int type) {
		switch(type) {
			case RingtoneManager.TYPE_RINGTONE:
				return Environment.DIRECTORY_RINGTONES;
			case RingtoneManager.TYPE_NOTIFICATION:
				return Environment.DIRECTORY_NOTIFICATIONS;
			case RingtoneManager.TYPE_ALARM:
				return Environment.DIRECTORY_ALARMS;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	/** Copies the stream out and closes out. */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int count;
			while((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}

	private void broadcastError(String message) {
		Intent errorIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE", message);
		sendBroadcast(errorIntent);
	}
}
