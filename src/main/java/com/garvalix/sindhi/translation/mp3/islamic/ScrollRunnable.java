package com.garvalix.sindhi.translation.mp3.islamic;

import android.widget.ScrollView;

/**
 * Scrolls the track info dialog back to where it was (trackInfoScrollY).
 */
class ScrollRunnable implements Runnable {
	private final Podcast7389 activity;
	private final ScrollView scrollView;

	ScrollRunnable(Podcast7389 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
