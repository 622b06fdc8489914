package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.DialogInterface;

/**
 * The user cancelled the "getting track info" dialog: the read is cancelled and forgotten.
 */
class GettingInfoCancelListener implements DialogInterface.OnCancelListener {
	private final Podcast7389 activity;

	GettingInfoCancelListener(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			activity.trackInfoTask = null;
		}
		activity.pendingTrackInfoItem = null;
		// Removed so that a restored activity doesn't prepare it again and start a read.
		activity.removeDialog(Podcast7389.GETTING_TRACK_INFO_DIALOG_ID);
	}
}
