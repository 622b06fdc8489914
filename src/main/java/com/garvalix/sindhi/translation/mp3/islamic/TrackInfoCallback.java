package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * Takes a track's info on the main thread: fills the activity's track info fields, closes the
 * "getting" dialog and shows the track info dialog. A missing title stays empty, so the dialog
 * says the track has none.
 */
class TrackInfoCallback {
	final Podcast7389 activity;
	final AudioItem item;

	TrackInfoCallback(Podcast7389 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	void onTrackInfo(String title, String artist, String album, String year) {
		activity.trackInfoTitle = title;
		activity.trackInfoArtist = artist;
		activity.trackInfoAlbum = album;
		activity.trackInfoYear = year;
		activity.trackInfoShoutcast = null;
		activity.trackInfoDescription = null;
		showTrackInfo();
	}

	final void showTrackInfo() {
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.pendingTrackInfoItem = null;
		// Removed, not dismissed: a managed dialog left behind is prepared again when the activity
		// is restored, and preparing this one starts a read.
		activity.removeDialog(Podcast7389.GETTING_TRACK_INFO_DIALOG_ID);
		activity.showDialog(Podcast7389.TRACK_INFO_DIALOG_ID);
	}
}
