package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a playlist as JSON, with the time it was saved, and reads it back. The playlist manager
 * sets state to CANCELLED from the main thread.
 */
public class PlaylistSerializer {
	volatile SerializerState state = SerializerState.PENDING;
	/** When the file was written; read back by load. */
	long savedTimeMillis;
	private Playlist playlist;

	PlaylistSerializer() {
	}

	PlaylistSerializer(Playlist playlist) {
		this.playlist = playlist;
	}

	Playlist getPlaylist() {
		return playlist;
	}

	boolean isCancelled() {
		return state == SerializerState.CANCELLED;
	}

	/**
	 * Reads the app's file. Throws FileNotFoundException when there is none, and IOException when
	 * it can't be read or parsed.
	 */
	void load(Context context, String filename) throws IOException {
		if (state == SerializerState.PENDING) {
			state = SerializerState.RUNNING;
		}
		InputStream in = context.openFileInput(filename);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while (!isCancelled() && ((count = in.read(buffer)) != -1)) {
				bytes.write(buffer, 0, count);
			}
			if (isCancelled()) {
				return;
			}
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			savedTimeMillis = json.getLong("savedTimeMillis");
			playlist = Playlist.fromJson(json.getJSONObject("playlist"));
			state = SerializerState.DONE;
		} catch (JSONException e) {
			state = SerializerState.ERROR;
			throw new IOException("Unreadable playlist file: " + filename, e);
		} finally {
			in.close();
		}
	}

	void write(DataOutputStream out) throws IOException {
		try {
			savedTimeMillis = System.currentTimeMillis();
			JSONObject json = new JSONObject();
			json.put("savedTimeMillis", savedTimeMillis);
			json.put("playlist", playlist.toJson());
			out.write(json.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
