package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/**
 * Times and byte counts as the screens show them.
 */
final class FormatHelper {
	private FormatHelper() {
	}

	/** "m:ss", or "h:mm:ss" from an hour on. */
	static String formatMillis(int millis) {
		int seconds = Math.max(0, millis / 1000);
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	static String formatDuration(int seconds) {
		return formatMillis(seconds * 1000);
	}

	/** The format takes the bytes so far and the total, in readable units. */
	static String formatDownloadProgress(Context context, long bytes, long totalBytes, String format) {
		return String.format(format, Formatter.formatFileSize(context, bytes), Formatter.formatFileSize(context, totalBytes));
	}

	static String formatDownloadedSize(Context context, long bytes, String format) {
		return String.format(format, Formatter.formatFileSize(context, bytes));
	}

	/** Kilobytes: a progress bar's int holds files of up to 2 TB. */
	static int toProgressUnits(long bytes) {
		return (int) (bytes / 1024);
	}
}
