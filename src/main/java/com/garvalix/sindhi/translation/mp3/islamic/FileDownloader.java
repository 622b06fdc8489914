package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Downloads FROM_URI to TO_PATH, one request at a time, through a temporary file beside TO_PATH
 * that is renamed only when the whole body has arrived. CANCEL is acted on in onStartCommand on the
 * main thread so it can reach the download already running; the running or next queued download
 * of that URI then stops, deletes its partial file and broadcasts CANCELLED. The CANCEL intent
 * itself is ignored in onHandleIntent.
 */
public class FileDownloader extends IntentService {
	private static final String ACTION_CANCEL = "com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.action.CANCEL";
	private static final String EXTRA = "com.garvalix.sindhi.translation.mp3.islamic.extra.";

	/**
	 * URIs whose downloads are cancelled. A download of the URI that acts on the mark takes it
	 * away, and so does a new request for the URI, which comes after the cancel.
	 */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	public FileDownloader() {
		super("FileDownloader");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_CANCEL.equals(intent.getAction())) {
				cancelled.add(intent.getStringExtra(EXTRA + "FROM_URI"));
			} else {
				cancelled.remove(intent.getStringExtra(EXTRA + "FROM_URI"));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!ACTION_CANCEL.equals(intent.getAction())) {
			download(intent.getStringExtra(EXTRA + "FROM_URI"), intent.getStringExtra(EXTRA + "TO_PATH"), intent.getStringExtra(EXTRA + "ACCEPT_HEADER"),
					intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES"), intent.getBooleanExtra(EXTRA + "AUTOPLAY", false));
		}
	}

	private void download(String fromUri, String toPath, String acceptHeader, List<String> unacceptableMimeTypes, boolean autoplay) {
		if (cancelled.remove(fromUri)) {
			sendBroadcast(createBroadcast("CANCELLED", fromUri, toPath));
			return;
		}
		File partFile = new File(toPath + ".part");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(fromUri).openConnection();
			connection.setRequestProperty("Accept", acceptHeader);
			int responseCode = connection.getResponseCode();
			String contentType = connection.getContentType();
			String mimeType = contentType != null ? contentType.split(";")[0].trim().toLowerCase(Locale.US) : "";
			if (responseCode < 200 || responseCode > 299) {
				broadcastError(fromUri, toPath, getString(R.string.error_http_status, responseCode));
			} else if (unacceptableMimeTypes != null && unacceptableMimeTypes.contains(mimeType)) {
				broadcastError(fromUri, toPath, getString(R.string.error_unacceptable_content_type, mimeType));
			} else {
				long totalBytes = Math.max(connection.getContentLength(), 0);
				sendBroadcast(createBroadcast("DOWNLOADING", fromUri, toPath));
				if (transfer(connection.getInputStream(), partFile, fromUri, toPath, totalBytes)) {
					if (partFile.renameTo(new File(toPath))) {
						Intent downloaded = createBroadcast("DOWNLOADED", fromUri, toPath);
						downloaded.putExtra(EXTRA + "AUTOPLAY", autoplay);
						sendBroadcast(downloaded);
					} else {
						partFile.delete();
						broadcastError(fromUri, toPath, getString(R.string.error_unable_to_save_download));
					}
				} else {
					partFile.delete();
					sendBroadcast(createBroadcast("CANCELLED", fromUri, toPath));
				}
			}
		} catch (IOException e) {
			partFile.delete();
			broadcastError(fromUri, toPath, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Copies the body into partFile, broadcasting PROGRESS at most every 64 KB or 250 ms and at the
	 * end. Returns false when the download was cancelled.
	 */
	private boolean transfer(InputStream in, File partFile, String fromUri, String toPath, long totalBytes) throws IOException {
		OutputStream out = new FileOutputStream(partFile);
		try {
			byte[] buffer = new byte[8192];
			long bytes = 0;
			long reportedBytes = 0;
			long reportedAt = SystemClock.elapsedRealtime();
			int count;
			while ((count = in.read(buffer)) != -1) {
				if (cancelled.remove(fromUri)) {
					return false;
				}
				out.write(buffer, 0, count);
				bytes += count;
				if (bytes - reportedBytes >= 65536 || SystemClock.elapsedRealtime() - reportedAt >= 250) {
					broadcastProgress(fromUri, toPath, bytes, totalBytes);
					reportedBytes = bytes;
					reportedAt = SystemClock.elapsedRealtime();
				}
			}
			if (bytes != reportedBytes) {
				broadcastProgress(fromUri, toPath, bytes, totalBytes);
			}
			return !cancelled.remove(fromUri);
		} finally {
			out.close();
			in.close();
		}
	}

	private Intent createBroadcast(String name, String fromUri, String toPath) {
		Intent intent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast." + name);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA + "FROM_URI", fromUri);
		intent.putExtra(EXTRA + "TO_PATH", toPath);
		return intent;
	}

	private void broadcastProgress(String fromUri, String toPath, long bytes, long totalBytes) {
		Intent intent = createBroadcast("PROGRESS", fromUri, toPath);
		intent.putExtra(EXTRA + "PROGRESS_BYTES", bytes);
		intent.putExtra(EXTRA + "TOTAL_BYTES", totalBytes);
		sendBroadcast(intent);
	}

	private void broadcastError(String fromUri, String toPath, String errorMessage) {
		Intent intent = createBroadcast("ERROR", fromUri, toPath);
		intent.putExtra(EXTRA + "ERROR_MESSAGE", errorMessage);
		sendBroadcast(intent);
	}
}
