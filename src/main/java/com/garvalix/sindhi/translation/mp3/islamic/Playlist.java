/*
 * Holds a podcast's fixed details and its episode list, together with mutable playback state:
 * currentIndex, where -1 means no current track, the repeat and shuffle modes, and the player
 * state. setCurrentTrack, advance and skipPrevious keep currentIndex at -1 or at a valid index. A
 * playlist travels in two forms: toJson/fromJson, which PlaylistSerializer wraps with a save time,
 * and the Parcelable form. Only the parcel carries the player state, so a playlist read from JSON
 * starts as Stopped.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The podcast's episodes with the player's place in them: the current index, the repeat and
 * shuffle modes and the player state follow what AudioService does with it.
 */
public class Playlist implements Parcelable {
	/**
	 * Name of the file in the app's private file storage; hasSavedPlaylist checks it through
	 * getFileStreamPath.
	 */
	static final String SAVED_PLAYLIST_FILENAME = "Podcast7389_playlist.json";

	/** What hasSavedPlaylist found, kept until resetState. */
	private static Boolean savedPlaylist;

	private final String id;
	private final String title;
	private final String description;
	private final String author;
	private final String category;
	private final String activityClassName;
	private final List<AudioItem> items;
	private int currentIndex = -1;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private PlayerState playerState = PlayerState.Stopped;

	Playlist(String id, String title, String description, String author, String category,
			String activityClassName, List<AudioItem> items) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.author = author;
		this.category = category;
		this.activityClassName = activityClassName;
		this.items = items;
	}

	/**
	 * The playlist a PlaylistSerializer has loaded.
	 */
	Playlist(PlaylistSerializer serializer, Context context) {
		// The context is unused. The serializer's load must have succeeded first, because the copy
		// reads every field of getPlaylist().
		this(serializer.getPlaylist());
	}

	/**
	 * Copies all fields, but items is the same list object, so both playlists see any change to
	 * the episode list.
	 */
	private Playlist(Playlist source) {
		this(source.id, source.title, source.description, source.author, source.category,
				source.activityClassName, source.items);
		this.currentIndex = source.currentIndex;
		this.repeatMode = source.repeatMode;
		this.shuffleMode = source.shuffleMode;
		this.playerState = source.playerState;
	}

	/**
	 * Whether the list screen can load or expand a playlist: a saved playlist file or the
	 * podcast's track arrays.
	 */
	static boolean hasSavedPlaylist(Context context) {
		// Computed at most once until resetState. A playlist file written or deleted afterwards
		// does not change the cached answer.
		if (savedPlaylist == null) {
			savedPlaylist = context.getFileStreamPath(SAVED_PLAYLIST_FILENAME).exists()
					|| (context.getResources().getStringArray(R.array.Podcast7389_track_files).length > 0);
		}
		return savedPlaylist;
	}

	/** Forgets what hasSavedPlaylist found, so that its next call looks again. */
	static void resetState() {
		savedPlaylist = null;
	}

	public String getId() {
		return id;
	}

	/** The folder part of the id: where the playlist's assets are. */
	public String getFolder() {
		// For example, id "shows/main/list" gives "shows/main". An id with no slash, or whose only
		// slash is at position 0, gives "".
		int slash = (id != null) ? id.lastIndexOf('/') : -1;
		return (slash > 0) ? id.substring(0, slash) : "";
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public String getCategory() {
		return category;
	}

	public String getActivityClassName() {
		return activityClassName;
	}

	public int getItemCount() {
		return items.size();
	}

	public boolean isValidIndex(int index) {
		return (index >= 0) && (index < items.size());
	}

	/** Null for an invalid index. */
	public AudioItem getItem(int index) {
		return isValidIndex(index) ? items.get(index) : null;
	}

	public String getItemUri(int index) {
		AudioItem item = getItem(index);
		return (item != null) ? item.getUri() : null;
	}

	public int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			// Compares with AudioItem.matches rather than identity. The first match wins, and -1
			// means no match.
			if (items.get(i).matches(item)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfUri(String uri) {
		// A null uri skips the loop and gives -1. Duplicate URIs give the first index.
		for (int i = 0; (uri != null) && (i < items.size()); i++) {
			if (uri.equals(items.get(i).getUri())) {
				return i;
			}
		}
		return -1;
	}

	/** An invalid index leaves no current track (-1). */
	public void setCurrentTrack(int index) {
		currentIndex = isValidIndex(index) ? index : -1;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	public boolean isActive(int index) {
		return isValidIndex(index) && (index == currentIndex);
	}

	/**
	 * Moves to the next track. At the end of a track (AUTO) ONE_TRACK stays on it; past the last
	 * track only ALL_TRACKS wraps to the first. Returns false, and stays, where there is no next
	 * track.
	 */
	public boolean advance(AdvanceMode mode) {
		if (items.isEmpty()) {
			return false;
		}
		// Under AUTO with ONE_TRACK, the index stays put and true is returned, so the same track
		// plays again. The shuffle mode is not consulted anywhere in advance.
		if ((mode == AdvanceMode.AUTO) && (repeatMode == RepeatMode.ONE_TRACK) && isValidIndex(currentIndex)) {
			return true;
		}
		// With three items: from index 2 under OFF or ONE_TRACK (non-AUTO), false is returned and
		// the index stays 2; under ALL_TRACKS it becomes 0. From -1 the next index is 0.
		int next = currentIndex + 1;
		if (next >= items.size()) {
			if (repeatMode != RepeatMode.ALL_TRACKS) {
				return false;
			}
			next = 0;
		}
		currentIndex = next;
		return true;
	}

	/**
	 * Moves to the previous track; before the first only ALL_TRACKS wraps to the last. Returns
	 * false, and stays, where there is no previous track.
	 */
	public boolean skipPrevious() {
		if (currentIndex > 0) {
			currentIndex--;
			return true;
		}
		// From index 0 or -1, only ALL_TRACKS moves to the last item; with three items that is
		// index 2.
		if ((repeatMode == RepeatMode.ALL_TRACKS) && !items.isEmpty()) {
			currentIndex = items.size() - 1;
			return true;
		}
		return false;
	}

	/** The same playlist (its id). */
	public boolean isSamePlaylist(Playlist other) {
		// Playlists whose ids are null never count as the same.
		return (other != null) && (id != null) && id.equals(other.id);
	}

	/** The same playlist with the same episodes and the same current track. */
	public boolean matches(Playlist other) {
		// Repeat mode, shuffle mode and player state are not compared, so playlists that differ
		// only in those still match.
		if (!isSamePlaylist(other) || (other.currentIndex != currentIndex) || (other.items.size() != items.size())) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).matches(other.items.get(i))) {
				return false;
			}
		}
		return true;
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	public ShuffleMode getShuffleMode() {
		return shuffleMode;
	}

	public void setShuffleMode(ShuffleMode shuffleMode) {
		this.shuffleMode = shuffleMode;
	}

	public PlayerState getPlayerState() {
		return playerState;
	}

	public void setPlayerState(PlayerState playerState) {
		this.playerState = playerState;
	}

	/**
	 * Writes the keys that fromJson reads back. playerState is left out, and enums are stored by
	 * name.
	 */
	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("title", title);
		json.put("description", description);
		json.put("author", author);
		json.put("category", category);
		json.put("activityClassName", activityClassName);
		json.put("currentIndex", currentIndex);
		json.put("repeatMode", repeatMode.name());
		json.put("shuffleMode", shuffleMode.name());
		JSONArray array = new JSONArray();
		for (AudioItem item : items) {
			JSONObject itemJson = new JSONObject();
			itemJson.put("type", item.getType());
			itemJson.put("uri", item.getUri());
			itemJson.put("title", item.getTitle());
			itemJson.put("description", item.getDescription());
			itemJson.put("artist", item.getArtist());
			itemJson.put("album", item.getAlbum());
			itemJson.put("year", item.getYear());
			itemJson.put("pubDate", item.getPubDate());
			itemJson.put("duration", item.getDuration());
			array.put(itemJson);
		}
		json.put("items", array);
		return json;
	}

	static Playlist fromJson(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("items");
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// A missing "type" makes getString throw JSONException, which load reports as an
			// IOException. Other missing text fields become null, and a missing duration becomes
			// 0.
			items.add(new AudioItem(item.getString("type"), item.optString("uri", null), item.optString("title", null),
					item.optString("description", null), item.optString("artist", null), item.optString("album", null),
					item.optString("year", null), item.optString("pubDate", null), item.optInt("duration")));
		}
		// "id" is required; the other playlist fields fall back to null.
		Playlist playlist = new Playlist(json.getString("id"), json.optString("title", null),
				json.optString("description", null), json.optString("author", null), json.optString("category", null),
				json.optString("activityClassName", null), items);
		// Files without these keys fall back to no current track, OFF and SEQUENTIAL.
		playlist.currentIndex = json.optInt("currentIndex", -1);
		playlist.repeatMode = RepeatMode.valueOf(json.optString("repeatMode", RepeatMode.OFF.name()));
		playlist.shuffleMode = ShuffleMode.valueOf(json.optString("shuffleMode", ShuffleMode.SEQUENTIAL.name()));
		return playlist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// createFromParcel must read the fields in exactly this order, so a new field has to be
		// added at the same place in both methods.
		out.writeString(id);
		out.writeString(title);
		out.writeString(description);
		out.writeString(author);
		out.writeString(category);
		out.writeString(activityClassName);
		out.writeTypedList(items);
		out.writeInt(currentIndex);
		out.writeString(repeatMode.name());
		out.writeString(shuffleMode.name());
		out.writeString(playerState.name());
	}

	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
		@Override
		public Playlist createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the six readString calls fill id, title,
			// description, author, category and activityClassName in the order they were written.
			Playlist playlist = new Playlist(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.createTypedArrayList(AudioItem.CREATOR));
			playlist.currentIndex = in.readInt();
			playlist.repeatMode = RepeatMode.valueOf(in.readString());
			playlist.shuffleMode = ShuffleMode.valueOf(in.readString());
			playlist.playerState = PlayerState.valueOf(in.readString());
			return playlist;
		}

		@Override
		public Playlist[] newArray(int size) {
			return new Playlist[size];
		}
	};
}
