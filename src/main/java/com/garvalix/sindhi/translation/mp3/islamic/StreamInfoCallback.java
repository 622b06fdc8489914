package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * Takes a live stream's info on the main thread: the station name (or else the item's title), its
 * genre and description; then closes the "getting" dialog and shows the track info dialog.
 */
class StreamInfoCallback extends TrackInfoCallback {

	StreamInfoCallback(Podcast7389 activity, AudioItem item) {
		super(activity, item);
	}

	void onStreamInfo(String name, String genre, String description) {
		activity.trackInfoTitle = ((name != null) && (name.length() > 0)) ? name : item.getTitle();
		activity.trackInfoArtist = null;
		activity.trackInfoAlbum = null;
		activity.trackInfoYear = null;
		activity.trackInfoShoutcast = genre;
		activity.trackInfoDescription = description;
		showTrackInfo();
	}
}
