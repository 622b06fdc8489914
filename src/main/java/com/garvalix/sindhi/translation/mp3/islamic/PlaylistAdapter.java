/*
 * Supplies the list screen's rows from a Playlist and the optional AudioCacheService. Both can be
 * swapped later, and each swap calls notifyDataSetChanged so that the list redraws. Each row uses
 * the platform two-line layout: the title, or the URI when the title is empty, on top, and
 * getStatusText below.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The list screen's rows: each episode's title, and under it what the player or the audio cache
 * says of it.
 */
class PlaylistAdapter extends BaseAdapter {
	private final Podcast7389 activity;
	private Playlist playlist;
	private AudioCacheService cacheService;

	PlaylistAdapter(Podcast7389 activity, Playlist playlist, AudioCacheService cacheService) {
		this.activity = activity;
		this.playlist = playlist;
		this.cacheService = cacheService;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	void setCacheService(AudioCacheService cacheService) {
		this.cacheService = cacheService;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null playlist gives zero rows, so getView is not asked for rows until a playlist is
		// set.
		return (playlist != null) ? playlist.getItemCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (playlist != null) ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = (convertView != null) ? convertView
				: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Views are reused through convertView, so both text lines are set on every call.
		AudioItem item = playlist.getItem(position);
		String title = item.getTitle();
		((TextView) view.findViewById(android.R.id.text1)).setText(((title != null) && (title.length() > 0)) ? title : item.getUri());
		((TextView) view.findViewById(android.R.id.text2)).setText(getStatusText(position, item));
		return view;
	}

	/** The player's state for the episode it plays, else the cache's status and saved position. */
	String getStatusText(int position, AudioItem item) {
		// The player's state wins only for the current track while this playlist is playing.
		// Stopped falls through to the cache status.
		if (playlist.isActive(position) && activity.isPlaylistPlaying()) {
			switch (playlist.getPlayerState()) {
				case Playing:
					return DownloadStatus.PLAYING.getDisplayText(activity);
				case Paused:
					return DownloadStatus.PAUSED.getDisplayText(activity);
				case Preparing:
					return activity.getString(R.string.buffering);
				default:
					break;
			}
		}
		if (cacheService == null) {
			return "";
		}
		String uri = item.getUri();
		DownloadStatus status = cacheService.getItemStatus(uri);
		// A cached file reads as DOWNLOADED whatever its stored status, except while a new
		// download is running.
		if (cacheService.isCached(uri) && (status != DownloadStatus.DOWNLOADING)) {
			status = DownloadStatus.DOWNLOADED;
		}
		// As on the episode screen's status line, STOPPED and READY show nothing.
		String text = ((status == DownloadStatus.STOPPED) || (status == DownloadStatus.READY)) ? "" : status.getDisplayText(activity);
		int savedMillis = cacheService.getItemProgress(uri);
		// For example, a saved position of 95000 ms appends " 1:35" to the status text. With no
		// saved position, only the status text is shown.
		return (savedMillis > 0) ? text + " " + FormatHelper.formatMillis(savedMillis) : text;
	}
}
