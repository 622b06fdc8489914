/*
 * Robolectric tests of Podcast7389_Episode with the real services and EpisodeServer. launch() lets
 * the list load the playlist and cache, then sends the list to the back. open() starts the episode
 * screen with an explicit intent. The other helpers read views, click, build menus the way the
 * window does, or fire the seek bar listener. Most of them settle afterwards, so the asserts see
 * the services' replies; options() and choose() do not settle, and tests that need it settle
 * themselves. Tests check the text shown, view visibility, which menu items apply, and the player
 * and cache state.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The episode screen, opened from the list with TRACK_INDEX and PLAYLIST, with the real services. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeScreenTest {
	/**
	 * Tracks 0 and 1 of the list's playlist.
	 */
	private static final String EP1 = "http://localhost:8000/episode1.mp3";
	private static final String EP2 = "http://localhost:8000/episode2.mp3";
	private final Application app = RuntimeEnvironment.getApplication();
	private final EpisodeServer server = new EpisodeServer();
	private ServiceHost host;
	private ActivityController<Podcast7389_Episode> screen;
	private Podcast7389_Episode episode;

	@Before
	public void setUp() throws IOException {
		server.start();
		host = new ServiceHost(app, AudioCacheService.class, AudioService.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The list's playlist, once the list has loaded it and the cache; the list then goes to the back. */
	private Playlist launch() {
		ActivityController<Podcast7389> list = Robolectric.buildActivity(Podcast7389.class).setup();
		host.settle();
		// Pausing and stopping the list leaves only the episode screen in front, as after a tap on
		// a row.
		list.pause().stop();
		// Read from the list's playlist field once settle() has let it load.
		return list.get().playlist;
	}

	private void open(Playlist playlist, int index) {
		// The intent is built here rather than taken from a list click, so a test can pass any
		// index, including -1, or its own playlist.
		screen = Robolectric.buildActivity(Podcast7389_Episode.class, new Intent(app, Podcast7389_Episode.class)
				.putExtra("TRACK_INDEX", index).putExtra("PLAYLIST", playlist)).setup();
		episode = screen.get();
		host.settle();
	}

	private AudioService player() {
		return host.get(AudioService.class);
	}

	private AudioCacheService cache() {
		return host.get(AudioCacheService.class);
	}

	private String text(int id) {
		return ((TextView) episode.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return episode.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void tap(int id) {
		episode.findViewById(id).performClick();
		host.settle();
	}

	/** The options menu as the window builds and prepares it to show it. */
	private Menu options() {
		MenuBuilder menu = new MenuBuilder(episode);
		episode.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Prepare runs after create so item visibility reflects the current download and player
		// state.
		episode.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private void choose(int id) {
		// Does not settle; callers that need the services' replies settle or await themselves.
		episode.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options().findItem(id));
	}

	/** The download, cancel and delete items shown: in the options menu, then in the play button's context menu. */
	private String downloadItems() {
		Menu menu = options();
		ContextMenuBuilder context = new ContextMenuBuilder(episode);
		// Built for the play button with no menu info, as a long-press on it would.
		episode.onCreateContextMenu(context, episode.findViewById(R.id.play), null);
		StringBuilder items = new StringBuilder();
		for (int id : new int[] {R.id.download, R.id.cancel_download, R.id.delete}) {
			// Visible options items are listed by resource entry name, e.g. "download".
			items.append(menu.findItem(id).isVisible() ? episode.getResources().getResourceEntryName(id) + " " : "");
		}
		for (int id : new int[] {11, 12, 13, 19}) {
			// Context items are listed by id. For example, "download 11 12" means the options menu
			// shows download and the context menu holds ids 11 and 12.
			items.append((context.findItem(id) != null) ? id + " " : "");
		}
		return items.toString().trim();
	}

	private void drag(int ms) {
		SeekBar bar = (SeekBar) episode.findViewById(R.id.seekbar);
		// Calls the listener with fromUser true, as a real drag would, since setProgress alone
		// would report false.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, ms, true);
		host.settle();
	}

	@Test
	public void showsTheTrack() {
		Playlist playlist = launch();
		// A saved position of 65000 ms is shown as 1:05 before anything plays.
		cache().setItemProgress(EP2, 65000);
		open(playlist, 1);
		assertEquals("Episode 2", text(R.id.title_text));
		assertEquals("2 of 3", text(R.id.track_text));
		assertEquals("The second placeholder episode.", text(R.id.description_text));
		assertFalse(shown(R.id.date_text));
		assertEquals("1:05", text(R.id.time_current));
		// Duration 3725 s shows as 1:02:05 (62 min 5 s); the null description falls back to
		// no_description.
		AudioItem dated = new AudioItem("remote", EP1, "Dated", null, null, null, null, "Mon, 1 Jan 2024 10:00:00 +0000", 3725);
		// A new intent on the open screen replaces both playlist and index, so the track reads 1
		// of 1.
		screen.newIntent(new Intent().putExtra("TRACK_INDEX", 0)
				.putExtra("PLAYLIST", new Playlist("Podcast7389/dated", null, null, null, null, null, Arrays.asList(dated))));
		assertEquals("1 of 1", text(R.id.track_text));
		assertTrue(shown(R.id.date_text) && text(R.id.date_text).contains("2024"));
		assertEquals(app.getString(R.string.no_description), text(R.id.description_text));
		assertEquals("1:02:05", text(R.id.time_total));
	}

	@Test
	public void streamModeStreamsThenPauseAndPlayResume() {
		ServiceHost.media(EP2, 10000);
		open(launch(), 1);
		tap(R.id.play);
		assertTrue(player().isPlaying() && player().isStreaming());
		assertEquals(1, player().getTrackIndex());
		// After 2000 ms of play, the pause must keep the position; that is checked as at least
		// 2000 after resuming.
		host.play(2000);
		tap(R.id.pause);
		assertTrue(player().isPaused());
		assertEquals("Paused", text(R.id.status_text));
		assertTrue(shown(R.id.play));
		host.play(1000);
		assertFalse(shown(R.id.time_current)); // blinks while paused
		tap(R.id.play);
		assertTrue(player().isPlaying());
		assertTrue(player().getPosition() >= 2000);
		assertTrue(shown(R.id.pause) && shown(R.id.time_current));
		assertEquals("Streaming", text(R.id.status_text));
		tap(R.id.pause);
		choose(R.id.stop);
		host.settle();
		// Stop clears the status line.
		assertEquals("", text(R.id.status_text));
	}

	@Test
	public void downloadModeDownloadsThenPlaysTheFile() {
		// In DOWNLOAD mode the play button fetches the file first; the hold keeps that download
		// half done.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_PLAY_MODE", "DOWNLOAD").commit();
		server.hold("/episode2.mp3");
		open(launch(), 1);
		List<String> progress = new ArrayList<>();
		// At each progress broadcast, records whether the progress bar shows and what the status
		// reads.
		IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.PROGRESS");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(shown(R.id.download_progress) + " " + text(R.id.status_text));
			}
		}, filter);
		episode.findViewById(R.id.play).performClick();
		// The download writes to the item path plus ".part" until it completes.
		File part = new File(cache().getItemPath(EP2) + ".part");
		assertTrue(host.await(() -> part.length() > 0, 5000));
		// The final path is registered as media before release, so the player can open it once the
		// download finishes.
		ServiceHost.media(cache().getItemPath(EP2), 10000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second passes: the next read reports progress
		server.release();
		assertTrue(host.await(() -> player().isPlaying(), 5000));
		host.settle();
		// The first progress report shows the bar and reads like "Downloading 1.2 MB of 2.4 MB".
		assertTrue(progress.get(0).matches("true Downloading \\S+ \\S+ of \\S+ \\S+"));
		assertTrue(player().isPlayingFromCache());
		assertFalse(shown(R.id.download_progress));
		// Once cached, the episode plays from its file whatever the mode.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_PLAY_MODE", "STREAM").commit();
		choose(R.id.stop);
		host.settle();
		// Restarting the screen makes it re-read the state; play then uses the cached file
		// although the mode is now STREAM.
		screen.pause().stop().restart().start().resume();
		host.settle();
		tap(R.id.play);
		assertTrue(player().isPlaying() && player().isPlayingFromCache());
	}

	@Test
	public void seekBarAndTimesFollowThePosition() {
		ServiceHost.media(EP2, 10000);
		open(launch(), 1);
		tap(R.id.play);
		host.play(3000);
		SeekBar bar = (SeekBar) episode.findViewById(R.id.seekbar);
		// Bar progress is in milliseconds: 3000 reads as 3.
		assertEquals(3, bar.getProgress() / 1000);
		assertEquals("0:03", text(R.id.time_current));
		assertEquals("0:10", text(R.id.time_total));
		drag(7000);
		assertEquals(7, player().getPosition() / 1000);
		assertEquals("0:07", text(R.id.time_current));
		// The drag also stores the new position as the item's saved progress.
		assertEquals(7000, cache().getItemProgress(EP2));
		choose(R.id.rewind);
		host.settle();
		assertEquals(0, player().getPosition() / 1000);
		assertEquals(0, bar.getProgress());
		assertEquals("0:00", text(R.id.time_current));
		host.play(1000);
		choose(R.id.stop);
		host.settle();
		// After stop the player is inactive and the time shows 0:00 again.
		assertFalse(player().isActive());
		assertEquals("0:00", text(R.id.time_current));
		assertTrue(shown(R.id.play));
	}

	@Test
	public void opensWithAPlaylistAndNoTrackIndex() {
		// Index -1 selects no track, so no download item applies.
		open(launch(), -1);
		assertEquals("", downloadItems());
	}

	@Test
	public void menusOfferDownloadCancelAndDeleteWhenTheyApply() {
		open(launch(), 1);
		// Not cached: the options menu offers download and the context menu holds ids 11 and 12.
		// While downloading it becomes cancel_download and 13; once cached, delete and 19.
		assertEquals("download 11 12", downloadItems());
		server.hold("/episode2.mp3");
		choose(R.id.download);
		assertTrue(host.await(() -> cache().getItemStatus(EP2) == DownloadStatus.DOWNLOADING, 5000));
		assertEquals("cancel_download 13", downloadItems());
		choose(R.id.cancel_download);
		// Yields to the service so the cancel is handled before the rest of the body arrives.
		host.await(() -> true, 0); // hands the cancel to the downloader before the rest arrives
		server.release();
		assertTrue(host.await(() -> cache().getItemStatus(EP2) == DownloadStatus.CANCELLED, 5000));
		host.settle();
		assertEquals("Download cancelled", text(R.id.status_text));
		assertEquals("download 11 12", downloadItems());
		choose(R.id.download);
		host.settle();
		assertTrue(cache().isCached(EP2));
		assertEquals("Downloaded", text(R.id.status_text));
		assertEquals("delete 19", downloadItems());
		String path = cache().getItemPath(EP2);
		choose(R.id.delete);
		host.settle();
		assertFalse(new File(path).exists());
		assertEquals("Deleted", text(R.id.status_text));
		assertEquals("download 11 12", downloadItems());
		host.play(4500);
		assertEquals("", text(R.id.status_text)); // back to the item's status: READY shows nothing
	}

	@Test
	public void leavingTheScreenSavesTheCache() throws IOException {
		open(launch(), 1);
		drag(4000);
		File saved = app.getFileStreamPath(Podcast7389_Episode.AUDIO_CACHE_FILENAME);
		// Nothing is written while the screen is in front; pause and stop write the file.
		assertFalse(saved.exists());
		screen.pause().stop();
		host.settle();
		try (DataInputStream in = new DataInputStream(new FileInputStream(saved))) {
			// AudioCacheMap.read parses the saved file back; the 4000 ms from the drag is there.
			assertEquals(4000, AudioCacheMap.read(in).getItemProgress(EP2));
		}
	}

	@Test
	public void stateOfAnotherTrackResetsTheScreenAndGoToCurrentTrackShowsIt() {
		ServiceHost.media(EP1, 10000);
		open(launch(), 0);
		tap(R.id.play);
		// The screen now shows track 1 while the player stays on track 0.
		screen.newIntent(new Intent().putExtra("TRACK_INDEX", 1));
		drag(5000);
		assertEquals("0:05", text(R.id.time_current));
		// A pause for the other track resets this screen to 0:00 with the play button, and offers
		// goto_current_track.
		app.startService(new Intent(player().getPauseAction(), null, app, AudioService.class));
		host.settle();
		assertTrue(player().isPaused());
		assertEquals("0:00", text(R.id.time_current));
		assertTrue(shown(R.id.play));
		assertTrue(options().findItem(R.id.goto_current_track).isVisible());
		choose(R.id.goto_current_track);
		// Going to the current track shows Episode 1 with the player's state, and the item hides
		// again.
		assertEquals("Episode 1", text(R.id.title_text));
		assertEquals("Paused", text(R.id.status_text));
		assertFalse(options().findItem(R.id.goto_current_track).isVisible());
	}

	@Test
	public void cacheStatusWinsUnlessNoneOrNoCacheBound() {
		open(launch(), 1);
		// With no cache entry the status passed in is returned; the cache's DOWNLOADING wins over
		// it.
		assertEquals(DownloadStatus.PLAYING, episode.resolveStatus(EP2, DownloadStatus.PLAYING));
		cache().setItemStatus(EP2, DownloadStatus.DOWNLOADING);
		assertEquals(DownloadStatus.DOWNLOADING, episode.resolveStatus(EP2, DownloadStatus.PLAYING));
		screen.pause().stop();
		// Once the screen is stopped, the passed status is returned again even though the cache
		// still says DOWNLOADING.
		assertEquals(DownloadStatus.PLAYING, episode.resolveStatus(EP2, DownloadStatus.PLAYING));
	}

	@Test
	public void anEpisodeOnTheDeviceOffersNoDownloadItems() {
		// A "file" item on the device gets no download, cancel or delete items.
		AudioItem local = new AudioItem("file", "/sdcard/local.mp3", "Local", null, null, null, null, null, 0);
		open(new Playlist("Podcast7389/local", null, null, null, null, null, Arrays.asList(local)), 0);
		assertEquals("", downloadItems());
	}
}
