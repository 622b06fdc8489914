package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.DialogInterface;

/**
 * The track info dialog is cancelled (back key): it is closed as by its OK button.
 */
class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
	private final Podcast7389 activity;

	TrackInfoCancelListener(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		TrackInfoOkListener.closeTrackInfo(activity);
	}
}
