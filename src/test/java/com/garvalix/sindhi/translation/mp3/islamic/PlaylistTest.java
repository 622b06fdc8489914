/*
 * Tests how the playlist is loaded, expanded and saved, end to end. The Podcast7389 activity runs
 * under Robolectric with a ServiceHost, and each test asserts the short names of the manager's
 * broadcasts in the order they were sent. Other tests drive Podcast7389_PlaylistManager directly
 * to cover errors, cancelling and the file-age rule. The rest check that a Playlist survives
 * PlaylistSerializer and Parcel round trips, and how it moves between tracks under each
 * RepeatMode. launch() clears recorded broadcasts before building the activity, so broadcasts()
 * only sees what that launch and later steps sent.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;

import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * The saved playlist's name in the app's file directory: the activity writes it, savedAgo
	 * rewrites it and the LOAD intents name it.
	 */
	private static final String FILE = "Podcast7389_playlist.json";
	/**
	 * Prefix of both the manager's broadcast actions and its request actions such as PM +
	 * "action.LOAD".
	 */
	private static final String PM = "com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.";
	private static final String EXTRA = "com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.";
	/**
	 * One hour in milliseconds, 3,600,000; the long literal keeps larger multiples like 1000 *
	 * HOUR from overflowing int.
	 */
	private static final long HOUR = 3600 * 1000L;
	/**
	 * Titles every launch or refresh is expected to show, whether the list came from the file or
	 * from expansion.
	 */
	private static final List<String> EPISODES = asList("Episode 1", "Episode 2", "Episode 3");
	private Application app;
	private ServiceHost host;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The host must exist before any launch, because it installs the bind lookup and AsyncTask
		// executor the activity's services rely on.
		host = new ServiceHost(app, AudioCacheService.class, AudioService.class);
	}

	private ActivityController<Podcast7389> launch() {
		shadowOf(app).clearBroadcastIntents();
		ActivityController<Podcast7389> controller = Robolectric.buildActivity(Podcast7389.class).setup();
		// Lets the manager's started intents and worker loopers finish, so load, expand and save
		// broadcasts are all recorded before a test asserts.
		host.settle();
		return controller;
	}

	/** The manager's broadcasts, each with the status it carries. */
	private List<String> broadcasts() {
		List<String> list = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().startsWith(PM)) {
				String status = intent.getStringExtra(EXTRA + "STATUS");
				// Drops PM and the 10 characters after it, leaving a name such as PLAYLIST_SAVED;
				// a STATUS extra is appended after a space, e.g. "PLAYLIST_NOT_LOADED NOT_FOUND".
				list.add(intent.getAction().substring(PM.length() + 10) + (status != null ? " " + status : ""));
			}
		}
		return list;
	}

	/** Marks the saved file as written so long ago. */
	private void savedAgo(long millis) throws Exception {
		File file = app.getFileStreamPath(FILE);
		// The file must already exist, so callers launch the activity first.
		JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// A positive age moves the save time into the past; a negative one, as in -HOUR, moves it
		// into the future.
		json.put("savedTimeMillis", System.currentTimeMillis() - millis);
		Files.write(file.toPath(), json.toString().getBytes("UTF-8"));
	}

	private static List<String> titles(Podcast7389 activity) {
		List<String> list = new ArrayList<>();
		ListAdapter adapter = activity.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(((AudioItem) adapter.getItem(i)).getTitle());
		}
		return list;
	}

	/**
	 * Three items with URIs episode1..3, titles T1..T3 and durations 60, 120 and 180, plus a
	 * current track of 1 and ALL_TRACKS repeat, so round trips carry non-default values.
	 */
	private static Playlist sample() {
		List<AudioItem> items = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			items.add(new AudioItem("remote", "http://localhost:8000/episode" + i + ".mp3", "T" + i, "D" + i, "A" + i,
					"B" + i, "2012", "Tue, 10 Jun 2003 04:00:00 GMT", 60 * i));
		}
		Playlist playlist = new Playlist("Podcast7389/p", "P", "PD", "Au", "Cat", "x.Episode", items);
		playlist.setCurrentTrack(1);
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		return playlist;
	}

	@Test
	public void firstLaunchExpandsTheTrackArraysAndSavesThem() {
		Podcast7389 activity = launch().get();
		// With no file yet, loading fails with NOT_FOUND, so the track arrays are expanded and the
		// result saved.
		assertEquals(asList("PLAYLIST_NOT_LOADED NOT_FOUND", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
		assertEquals(EPISODES, titles(activity));
		assertTrue(app.getFileStreamPath(FILE).exists());
	}

	@Test
	public void relaunchLoadsAFreshFileAndExpandsAStaleOne() throws Exception {
		// The first launch creates the file and tearing it down saves again, so the second launch
		// finds a fresh file.
		launch().pause().stop().destroy();
		host.settle();
		ActivityController<Podcast7389> controller = launch();
		// A fresh file is loaded without expanding, and is saved again afterwards.
		assertEquals(asList("PLAYLIST_LOADED", "PLAYLIST_SAVED"), broadcasts());
		assertEquals(EPISODES, titles(controller.get()));
		controller.pause().stop().destroy(); // saves the playlist again
		host.settle();

		// A file saved 25 hours ago counts as STALE under the default maximum age, so the tracks
		// are expanded again.
		savedAgo(25 * HOUR);
		Podcast7389 activity = launch().get();
		assertEquals(asList("PLAYLIST_NOT_LOADED STALE", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
		assertEquals(EPISODES, titles(activity));
	}

	@Test
	public void refreshShowsProgressUntilExpanded() {
		Podcast7389 activity = launch().get();
		shadowOf(app).clearBroadcastIntents();
		// Fires the refresh item as if it were chosen from the options menu.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.refresh, 0);
		MenuItem refresh = ReflectionHelpers.getField(activity, "refreshItem");
		// While expansion is pending, the refresh item shows a ProgressBar as its action view;
		// after settling, the view is cleared and the list refilled.
		assertTrue(((ViewGroup) refresh.getActionView()).getChildAt(0) instanceof ProgressBar);
		host.settle();
		assertEquals(asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
		refresh = ReflectionHelpers.getField(activity, "refreshItem");
		assertNull(refresh.getActionView());
		assertEquals(EPISODES, titles(activity));
	}

	@Test
	public void cancelAndMissingFileName() {
		Podcast7389_PlaylistManager manager = Robolectric.buildService(Podcast7389_PlaylistManager.class).create().get();
		// LOAD without a FILENAME extra fails with ERROR_LOADING.
		manager.onHandleIntent(new Intent(PM + "action.LOAD"));
		assertEquals(PlaylistStatus.ERROR_LOADING, Podcast7389_PlaylistManager.getStatus(manager));
		// CANCEL goes through onStartCommand; the two requests after it are both cancelled, so the
		// cancel stays in effect for later LOAD and EXPAND.
		manager.onStartCommand(new Intent(PM + "action.CANCEL"), 0, 1);
		manager.onHandleIntent(new Intent(PM + "action.LOAD").putExtra(EXTRA + "FILENAME", FILE));
		assertEquals(PlaylistStatus.CANCELLED_LOADING, Podcast7389_PlaylistManager.getStatus(manager));
		manager.onHandleIntent(new Intent(PM + "action.EXPAND").putExtra(EXTRA + "PLAYLIST", sample()));
		assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Podcast7389_PlaylistManager.getStatus(manager));
		// Each failed or cancelled request is broadcast as ERROR carrying its status.
		assertEquals(asList("ERROR ERROR_LOADING", "ERROR CANCELLED_LOADING", "ERROR CANCELLED_EXPANDING"), broadcasts());
	}

	@Test
	public void ageRuleCountsAFutureSaveStaleAndMaxAgeZeroTakesAnyAge() throws Exception {
		launch();
		Podcast7389_PlaylistManager manager = Robolectric.buildService(Podcast7389_PlaylistManager.class).create().get();
		Intent load = new Intent(PM + "action.LOAD").putExtra(EXTRA + "FILENAME", FILE);
		// A save time one hour in the future is judged STALE, not fresh.
		savedAgo(-HOUR);
		manager.onHandleIntent(load);
		assertEquals(PlaylistStatus.STALE, Podcast7389_PlaylistManager.getStatus(manager));
		savedAgo(1000 * HOUR);
		// putExtra changes the same intent, so this LOAD carries MAX_AGE_MILLISECS 0, which takes
		// a file 1000 hours old as FRESH.
		manager.onHandleIntent(load.putExtra(EXTRA + "MAX_AGE_MILLISECS", 0L));
		assertEquals(PlaylistStatus.FRESH, Podcast7389_PlaylistManager.getStatus(manager));
	}

	@Test
	public void savedPlaylistReadsBackEqual() throws Exception {
		Playlist playlist = sample();
		PlaylistSerializer writer = new PlaylistSerializer(playlist);
		// Mode 0 opens a private file, overwriting any earlier one.
		try (DataOutputStream out = new DataOutputStream(app.openFileOutput(FILE, 0))) {
			writer.write(out);
		}
		PlaylistSerializer reader = new PlaylistSerializer();
		reader.load(app, FILE);
		assertEquals(writer.savedTimeMillis, reader.savedTimeMillis);
		// Playlists are compared by their JSON text, which covers the tracks, current track and
		// repeat mode set in sample().
		assertEquals(playlist.toJson().toString(), new Playlist(reader, app).toJson().toString());
	}

	@Test
	public void parcelRoundTrip() throws Exception {
		Playlist playlist = sample();
		playlist.setPlayerState(PlayerState.Paused);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(playlist, 0);
		// Rewinds so the read starts where the write began.
		parcel.setDataPosition(0);
		Playlist back = parcel.readParcelable(Playlist.class.getClassLoader());
		assertEquals(playlist.toJson().toString(), back.toJson().toString());
		assertEquals(PlayerState.Paused, back.getPlayerState());
	}

	@Test
	public void advanceAndSkipPreviousAtTheEnds() {
		List<String> seen = new ArrayList<>();
		Playlist playlist = sample();
		// For each mode, from the last track (index 2) it advances once manually and once
		// automatically, then skips back from index 0, recording each returned boolean followed by
		// the index it leaves.
		for (RepeatMode mode : RepeatMode.values()) {
			playlist.setRepeatMode(mode);
			playlist.setCurrentTrack(2);
			String moves = mode + ": " + playlist.advance(AdvanceMode.MANUAL) + playlist.getCurrentIndex();
			playlist.setCurrentTrack(2);
			moves += " " + playlist.advance(AdvanceMode.AUTO) + playlist.getCurrentIndex();
			playlist.setCurrentTrack(0);
			seen.add(moves + " " + playlist.skipPrevious() + playlist.getCurrentIndex());
		}
		// OFF never moves, ONE_TRACK returns true only on AUTO and stays on track 2, and
		// ALL_TRACKS wraps 2 to 0 both ways and skips back from 0 to 2.
		assertEquals(asList("OFF: false2 false2 false0", "ONE_TRACK: false2 true2 false0",
				"ALL_TRACKS: true0 true0 true2"), seen);
	}
}
