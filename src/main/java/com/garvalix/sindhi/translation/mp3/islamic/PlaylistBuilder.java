/*
 * Collects a playlist's fields through chained setters, then build turns them into a Playlist with
 * one AudioItem per entry of files. Each item takes the title, description and type at the same
 * index, and the modes are applied afterwards. build moves state from PENDING to RUNNING to DONE.
 * After a cancel it still returns a playlist, holding only the tracks added before the flag was
 * seen.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist. Without tracks it builds the empty playlist that the list screen hands to
 * the playlist manager; setTracks fills it from the podcast's track arrays. cancel may come from
 * another thread: build then stops adding tracks.
 */
public class PlaylistBuilder {
	private enum State { PENDING, RUNNING, DONE }

	/**
	 * Volatile so that isPending and isRunning called on another thread see build's progress.
	 */
	private volatile State state = State.PENDING;
	private volatile boolean cancelled;
	private String id;
	private String activityClassName;
	private Context context;
	private String title;
	private String description;
	private String author;
	private String category;
	private ExpandMode expandMode = ExpandMode.MANUAL;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	/**
	 * An empty default means build without setTracks gives a playlist with no episodes.
	 */
	private String[] files = new String[0];
	private String[] titles;
	private String[] descriptions;
	private String[] types;

	public PlaylistBuilder(Context context) {
		this.context = context;
	}

	/**
	 * This constructor leaves context null, so build keeps a null title instead of falling back to
	 * the app name.
	 */
	public PlaylistBuilder(String id, String activityClassName) {
		this.id = id;
		this.activityClassName = activityClassName;
	}

	public PlaylistBuilder setKey(String id) {
		this.id = id;
		return this;
	}

	public PlaylistBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public PlaylistBuilder setExpandMode(ExpandMode expandMode) {
		this.expandMode = expandMode;
		return this;
	}

	public PlaylistBuilder setShuffleMode(ShuffleMode shuffleMode) {
		this.shuffleMode = shuffleMode;
		return this;
	}

	public PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}

	/** The class name of the activity that shows one episode. */
	public PlaylistBuilder setEpisodeClass(String activityClassName) {
		this.activityClassName = activityClassName;
		return this;
	}

	public PlaylistBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public PlaylistBuilder setDescription(String description) {
		this.description = description;
		return this;
	}

	public PlaylistBuilder setAuthor(String author) {
		this.author = author;
		return this;
	}

	public PlaylistBuilder setCategory(String category) {
		this.category = category;
		return this;
	}

	/**
	 * One episode per file; a title, description or type that is missing for it is left empty
	 * (type: remote).
	 */
	public PlaylistBuilder setTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	public Playlist build() {
		state = State.RUNNING;
		List<AudioItem> items = new ArrayList<AudioItem>();
		// The cancelled flag is read before each track, so a cancel stops the loop at the next
		// index.
		for (int i = 0; (i < files.length) && !cancelled; i++) {
			items.add(new AudioItem(entry(types, i), files[i], entry(titles, i), entry(descriptions, i),
					null, null, null, null, 0));
		}
		// The app name is used only when no title was set and a context exists.
		String playlistTitle = ((title == null) && (context != null)) ? context.getString(R.string.app_name) : title;
		Playlist playlist = new Playlist(id, playlistTitle, description, author, category, activityClassName, items);
		playlist.setShuffleMode(shuffleMode);
		playlist.setRepeatMode(repeatMode);
		state = State.DONE;
		return playlist;
	}

	private static String entry(String[] array, int index) {
		// Returns null for a null array or an index past its end; for example, titles of length 2
		// give null for the third file.
		return ((array != null) && (index < array.length)) ? array[index] : null;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * True only before build has started; once build returns, neither isPending nor isRunning is
	 * true.
	 */
	public boolean isPending() {
		return state == State.PENDING;
	}

	public boolean isRunning() {
		return state == State.RUNNING;
	}

	public String getId() {
		return id;
	}
}
