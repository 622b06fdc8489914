package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the screens' ad banner and analytics hooks: the ad service and the analytics
 * service are not part of this project, so each hook does nothing.
 */
final class ActivityHooks {
	private ActivityHooks() {
	}

	/** Where the ad banner would be added to a screen's content. */
	static void setupContent(Activity activity, LinearLayout contentLayout) {
	}

	static void trackStart(Activity activity) {
	}

	static void trackResume(Activity activity) {
	}

	static void trackPause(Activity activity) {
	}

	static void handleBackPressed(Activity activity) {
	}

	static void cleanUp(Activity activity) {
	}

	static void pauseAll() {
	}

	static void resumeAll() {
	}

	static void releaseAll() {
	}

	static void activityStopped() {
	}
}
