package com.garvalix.sindhi.translation.mp3.islamic;

import android.widget.Toast;

/**
 * Closes the "getting track info" dialog when there is no item to read.
 */
class PostNoItemRunnable implements Runnable {
	private final Podcast7389 activity;

	PostNoItemRunnable(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.removeDialog(Podcast7389.GETTING_TRACK_INFO_DIALOG_ID);
		Toast.makeText(activity, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
	}
}
