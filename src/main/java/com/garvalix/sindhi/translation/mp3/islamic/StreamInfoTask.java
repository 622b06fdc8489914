package com.garvalix.sindhi.translation.mp3.islamic;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's station name, genre and description from its ICY response headers (the
 * body is not read), and hands them to the callback.
 */
class StreamInfoTask extends TrackInfoTask<String> {
	private final StreamInfoCallback callback;

	StreamInfoTask(StreamInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String[] doInBackground(String... uris) {
		String[] info = new String[3];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(uris[0]).openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Icy-MetaData", "1");
			connection.connect();
			info[0] = connection.getHeaderField("icy-name");
			info[1] = connection.getHeaderField("icy-genre");
			info[2] = connection.getHeaderField("icy-description");
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(connection != null) {
				connection.disconnect();
			}
		}
		return info;
	}

	@Override
	protected void onPostExecute(String[] info) {
		callback.onStreamInfo(info[0], info[1], info[2]);
	}
}
