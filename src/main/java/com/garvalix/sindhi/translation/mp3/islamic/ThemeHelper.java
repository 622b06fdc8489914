package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.Activity;

/**
 * The app's look on top of the manifest's Sherlock theme: its window background colour.
 */
final class ThemeHelper {
	private ThemeHelper() {
	}

	static void apply(Activity activity) {
		activity.getWindow().setBackgroundDrawableResource(R.color.background);
	}
}
