package com.garvalix.sindhi.translation.mp3.islamic;

import android.widget.Toast;

/**
 * Closes the "getting track info" dialog and says the item's info could not be read.
 */
class PostErrorRunnable implements Runnable {
	private final Podcast7389 activity;
	private final AudioItem item;

	PostErrorRunnable(Podcast7389 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		activity.removeDialog(Podcast7389.GETTING_TRACK_INFO_DIALOG_ID);
		Toast.makeText(activity, activity.getString(R.string.error_could_not_get_track_info, item.getTitle()), Toast.LENGTH_LONG).show();
	}
}
