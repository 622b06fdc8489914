package com.garvalix.sindhi.translation.mp3.islamic;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the dates that episodes carry: RSS pub dates (RFC 822, with or without the day name or
 * the seconds), ISO dates, and a bare year.
 */
public final class DateParser {
	private static final String[] PATTERNS = {
		"EEE, d MMM yyyy HH:mm:ss Z",
		"EEE, d MMM yyyy HH:mm:ss zzz",
		"EEE, d MMM yyyy HH:mm Z",
		"d MMM yyyy HH:mm:ss Z",
		"yyyy-MM-dd'T'HH:mm:ssZ",
		"yyyy-MM-dd",
		"yyyy"
	};

	private DateParser() {
	}

	/** Null when the text matches none of the patterns. */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(trimmed, position);
			if ((date != null) && (position.getIndex() == trimmed.length())) {
				return date;
			}
		}
		return null;
	}
}
