/*
 * Robolectric tests of AudioService playback, each starting with start(n): it builds the host,
 * registers n episodes with the player and opens the list. Tests then drive playback through the
 * list's long-press groups STREAM and PLAY, the list buttons, the episode screen and host.play,
 * which lets playback run for the given milliseconds. They check the service's state, track index
 * and duration, and the status shown in list rows. Repeat-mode tests trace what happens when a
 * track ends, or when next or previous is pressed at either end of the three-track list.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** AudioService driven from the list and episode screens; episode N lasts N s. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/**
	 * Long-press group ids that menu() looks for.
	 */
	private static final int STREAM = 14, PLAY = 15;
	/**
	 * Episode N's URI is this plus N and ".mp3".
	 */
	private static final String URL = "http://localhost:8000/episode";
	private ServiceHost host;
	private ActivityController<Podcast7389> screen;
	private Podcast7389 list;
	private AudioService service;

	/** Registers the first n episodes with the player, then opens the list. */
	private void start(int n) {
		// Built per test here, not in @Before, because media must be registered for a count chosen
		// by each test before the list opens.
		host = new ServiceHost(RuntimeEnvironment.getApplication(), AudioCacheService.class, AudioService.class);
		for (int i = 1; i <= n; i++) {
			ServiceHost.media(URL + i + ".mp3", i * 1000);
		}
		screen = Robolectric.buildActivity(Podcast7389.class).setup();
		list = screen.get();
		host.settle();
		// Fetched after settle so the list has started the service.
		service = host.get(AudioService.class);
	}

	private void menu(int action, int row) {
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
		MenuItem item = null;
		for (int i = 0; i < menu.size(); i++) {
			// Keeps the last item whose group id equals the action.
			item = (menu.getItem(i).getGroupId() == action) ? menu.getItem(i) : item;
		}
		assertNotNull("no item " + action, item);
		list.onContextItemSelected(item);
		host.settle();
	}

	private void click(int id) {
		list.findViewById(id).performClick();
		host.settle();
	}

	/** Opens the episode screen from the list's row. */
	private Podcast7389_Episode open(int row) {
		list.getListView().performItemClick(null, row, row);
		Podcast7389_Episode episode = Robolectric.buildActivity(Podcast7389_Episode.class, shadowOf(list).getNextStartedActivity()).setup().get();
		host.settle();
		return episode;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String row(int i) {
		ListView view = list.getListView();
		// Reads the row's laid-out child view, offset by the first visible position, so it
		// reflects what the list actually shows.
		return ((TextView) view.getChildAt(i - view.getFirstVisiblePosition()).findViewById(android.R.id.text2)).getText().toString();
	}

	/** Playing track i (1-based) of the list, from its i-second source. */
	private void assertPlaying(int i) {
		assertEquals(i - 1, service.getTrackIndex());
		assertEquals(PlayerState.Playing, service.getState());
		// Checks the duration too, so the source is tied to the track: track i is index i-1 and
		// lasts i*1000 ms.
		assertEquals(i * 1000, service.getDuration());
	}

	@Test
	public void playsFromTheListMenuAndButtons() {
		start(3);
		menu(STREAM, 1);
		assertPlaying(2);
		assertTrue(service.isStreaming());
		assertEquals("Episode 2", text(list, R.id.track_title));
		assertEquals("Playing", row(1));
		click(R.id.pause);
		assertEquals(PlayerState.Paused, service.getState());
		assertEquals("Paused", row(1));
		click(R.id.play);
		assertPlaying(2);
		click(R.id.next);
		assertPlaying(3);
		// Moving on clears the old row's status.
		assertEquals("", row(1));
		assertEquals("Playing", row(2));
		click(R.id.prev);
		click(R.id.prev);
		assertPlaying(1);
		click(R.id.stop);
		assertEquals(PlayerState.Stopped, service.getState());
		assertEquals("", row(0));
	}

	@Test
	public void aFinishedTrackGoesOnByTheChosenRepeatMode() {
		start(3);
		// Trace: in repeat-all mode track 3 (3 s) ends after 3100 ms and wraps to track 1. The box
		// then switches to off, and track 1 (1 s) ends into track 2. A second click switches to
		// one-track, stored as ONE_TRACK, and track 2 restarts.
		shadowOf(list).clickMenuItem(R.id.repeat_mode_all);
		menu(STREAM, 2);
		host.play(3100);
		assertPlaying(1);
		click(R.id.indicator_repeat_box);
		assertEquals(list.getString(R.string.repeat_is_off), ShadowToast.getTextOfLatestToast());
		host.play(1100);
		assertPlaying(2);
		click(R.id.indicator_repeat_box);
		assertEquals(list.getString(R.string.repeating_current_song), ShadowToast.getTextOfLatestToast());
		assertEquals("ONE_TRACK", list.getSharedPreferences(
				"com.garvalix.sindhi.translation.mp3.islamic.SoundBoardActivity", 0).getString("REPEAT_MODE", null));
		host.play(2100);
		assertPlaying(2);
		assertTrue(service.getPosition() < 1000);
	}

	@Test
	public void theEpisodeScreenPlaysOnAndFollowsTheService() {
		start(3);
		Podcast7389_Episode episode = open(0);
		episode.findViewById(R.id.play).performClick();
		// Track 1 lasts 1 s, so after 1100 ms track 2 plays and the open screen follows it.
		host.play(1100);
		assertPlaying(2);
		assertEquals("2 of 3", text(episode, R.id.track_text));
	}

	@Test
	public void playsADownloadedEpisodeFromItsFile() throws Exception {
		start(0);
		AudioCacheService cache = host.get(AudioCacheService.class);
		String uri = URL + "1.mp3", path = cache.createItemPath(uri);
		new File(path).getParentFile().mkdirs();
		// An empty file is enough, since it is registered below as 4-second media.
		new File(path).createNewFile();
		cache.setItemPath(uri, path);
		cache.setItemCached(uri, true);
		ServiceHost.media(path, 4000);
		menu(PLAY, 0);
		assertEquals(4000, service.getDuration());
		assertTrue(service.isPlaying() && service.isPlayingFromCache() && !service.isStreaming());
	}

	@Test
	public void aSourceThePlayerCannotOpenShowsAnError() {
		start(0);
		// Nothing is registered, so the player cannot open episode 1 and the title shows
		// error_playing.
		menu(STREAM, 0);
		assertEquals(list.getString(R.string.error_playing, "Episode 1"), text(list, R.id.track_title));
		ServiceHost.media(URL + "2.mp3", 2000);
		menu(STREAM, 1);
		assertEquals("Episode 2", text(list, R.id.track_title));
		Podcast7389_Episode episode = open(0);
		episode.findViewById(R.id.play).performClick();
		host.settle();
		assertEquals("Error", text(episode, R.id.status_text));
	}

	@Test
	public void nextPreviousAndEndsFollowTheRepeatMode() {
		RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.garvalix.sindhi.translation.mp3.islamic.SoundBoardActivity", 0).edit().putString("REPEAT_MODE", "ALL_TRACKS").commit();
		start(3);
		menu(STREAM, 0);
		click(R.id.prev);
		assertPlaying(3);
		click(R.id.next);
		assertPlaying(1);
		click(R.id.prev);
		click(R.id.pause);
		// Trace: prev from track 1 wraps to 3; after pause and play, track 3 ends after 3100 ms
		// and wraps to 1.
		click(R.id.play); // the Play button: the end still wraps
		host.play(3100);
		assertPlaying(1);
		click(R.id.stop);
		// In one-track and off modes, prev on the first track stays on track 1 and next on the
		// last stays on track 3.
		for (int mode : new int[] {R.id.repeat_mode_single, R.id.repeat_mode_off}) {
			shadowOf(list).clickMenuItem(mode);
			menu(STREAM, 0);
			click(R.id.prev);
			assertPlaying(1);
			menu(STREAM, 2);
			click(R.id.next);
			assertPlaying(3);
		}
		menu(STREAM, 1);
		screen.pause().stop(); // Home, then back to the list while it plays
		screen.restart().resume();
		host.settle();
		// Repeat is off after the loop: track 2 runs on to 3, and the end of the last track stops
		// the player.
		host.play(2100);
		assertPlaying(3);
		host.play(3100);
		assertEquals(PlayerState.Stopped, service.getState());
	}

	@Test
	public void playStartsAtTheSavedPosition() {
		start(3);
		host.get(AudioCacheService.class).setItemProgress(URL + "2.mp3", 1500);
		menu(STREAM, 1);
		// Playback starts at the saved 1500 ms, within 100 ms.
		assertEquals(1500, service.getPosition(), 100);
	}

	@Test
	public void screensOpenedDuringPlaybackCatchUp() {
		start(3);
		menu(STREAM, 1);
		host.play(500);
		Podcast7389_Episode episode = open(1);
		SeekBar bar = (SeekBar) episode.findViewById(R.id.seekbar);
		// Opened 500 ms into track 2, the screen takes the bar's maximum from the 2000 ms duration
		// and its progress from the position.
		assertEquals(2000, bar.getMax());
		assertEquals(500, bar.getProgress(), 100);
		assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
		// A list built afresh also shows row 1 as playing.
		list = Robolectric.buildActivity(Podcast7389.class).setup().get();
		host.settle();
		assertEquals("Playing", row(1));
	}
}
