package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.DialogInterface;

/**
 * The track info dialog's OK button: the dialog is closed.
 */
class TrackInfoOkListener implements DialogInterface.OnClickListener {
	private final Podcast7389 activity;

	TrackInfoOkListener(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		closeTrackInfo(activity);
	}

	/** Clears the track info and removes the dialog, so the next one is built fresh. */
	static void closeTrackInfo(Podcast7389 activity) {
		activity.showingTrackInfo = false;
		activity.trackInfoTitle = null;
		activity.trackInfoArtist = null;
		activity.trackInfoAlbum = null;
		activity.trackInfoYear = null;
		activity.trackInfoShoutcast = null;
		activity.trackInfoDescription = null;
		activity.trackInfoScrollY = 0;
		activity.removeDialog(Podcast7389.TRACK_INFO_DIALOG_ID);
	}
}
