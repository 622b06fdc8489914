/*
 * Drives the podcast list screen against real services through ServiceHost. It checks that a row
 * click opens its episode, and covers the options menu, sharing, the track-info dialog, the
 * ringtone service, per-row status text, context menu choices by cache state, and track label
 * text. The @Before method builds the host and launches the activity. menu() builds a row's
 * context menu the way a long press would, and select() fires every item in one group and then
 * settles, so service work finishes before the asserts.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The list screen with the real services: its rows, menus, share, track info and ringtone. */
@RunWith(RobolectricTestRunner.class)
public class PodcastListTest {
	/**
	 * URI of the first sample episode, shown in row 0.
	 */
	static final String EP1 = "http://localhost:8000/episode1.mp3";
	/**
	 * Package prefix used for shared-preference names and service extra keys.
	 */
	static final String PKG = "com.garvalix.sindhi.translation.mp3.islamic.";
	Application app = RuntimeEnvironment.getApplication();
	ServiceHost host;
	ActivityController<Podcast7389> launch;
	Podcast7389 a;

	@Before
	public void launch() {
		// Built before the activity so its bound services are registered before the activity
		// binds.
		host = new ServiceHost(app, AudioCacheService.class, AudioService.class);
		start();
	}

	void start() {
		launch = Robolectric.buildActivity(Podcast7389.class).setup();
		a = launch.get();
		host.settle();
	}

	/** The context menu of a row, as a long press builds it. */
	List<MenuItem> menu(int row) {
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		// A null target view with both position and id set to row, as the activity reads a
		// long-pressed row.
		a.onCreateContextMenu(menu, a.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
		List<MenuItem> items = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			items.add(menu.getItem(i));
		}
		return items;
	}

	List<Integer> groups(int row) {
		List<Integer> groups = new ArrayList<>();
		for (MenuItem item : menu(row)) {
			groups.add(item.getGroupId());
		}
		return groups;
	}

	void select(int row, int group) {
		for (MenuItem item : menu(row)) {
			if (item.getGroupId() == group) {
				a.onContextItemSelected(item);
			}
		}
		// Settling after selecting lets playback, downloads or dialogs the item starts take
		// effect.
		host.settle();
	}

	String text2(int row) {
		// Each row's text2 holds its status, such as downloading or playing, and is empty when
		// there is nothing to report.
		return ((TextView) a.getListView().getChildAt(row).findViewById(android.R.id.text2)).getText().toString();
	}

	@Test
	public void tappingARowOpensItsEpisode() {
		ListView list = a.getListView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Podcast7389_Episode.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("TRACK_INDEX", -1));
		// The whole playlist travels with the intent; its item 0 is EP1 even though row 1 was
		// tapped.
		assertEquals(EP1, ((Playlist) intent.getParcelableExtra("PLAYLIST")).getItemUri(0));
	}

	@Test
	public void optionsMenu() {
		ActionBar bar = a.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		// The list navigation spinner is the framework's own action_bar_spinner, found by its
		// system id.
		Spinner spinner = a.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_spinner", "id", "android"));
		String[] titles = a.getResources().getStringArray(R.array.activity_titles);
		assertEquals(titles.length, spinner.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], spinner.getAdapter().getItem(i).toString());
		}

		shadowOf(a).clickMenuItem(R.id.goto_current_track);
		// With nothing playing, going to the current track only shows a toast.
		assertEquals(a.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
		// MediaPlayer can only prepare a source it has info for; 60000 ms gives EP1 a duration so
		// group 14 can start playing it.
		ServiceHost.media(EP1, 60000);
		select(0, 14);
		AudioService service = host.get(AudioService.class);
		assertTrue(service.isPlaying());
		shadowOf(a).clickMenuItem(R.id.goto_current_track);
		Intent episode = shadowOf(a).getNextStartedActivity();
		assertEquals(Podcast7389_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(0, episode.getIntExtra("TRACK_INDEX", -1));

		shadowOf(a).clickMenuItem(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		shadowOf(a).clickMenuItem(R.id.repeat_mode_all);
		assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
		// The chosen repeat mode is also stored as REPEAT_MODE in the preferences named PKG +
		// "SoundBoardActivity".
		assertEquals("ALL_TRACKS", app.getSharedPreferences(PKG + "SoundBoardActivity", 0).getString("REPEAT_MODE", null));

		shadowOf(a).clickMenuItem(R.id.stop);
		host.settle();
		assertEquals(PlayerState.Stopped, service.getState());
	}

	@Test
	public void shareSendsTitleAndUrl() {
		select(0, 4);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// The shared text is listening_to filled with the title, a space and the URI.
		assertEquals(a.getString(R.string.listening_to, "Episode 1 " + EP1), intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void trackInfoShowsTheFieldsTheItemHas() {
		// The empty header map matches the data source the retriever is given for EP1, so these
		// tags are returned for it.
		DataSource source = DataSource.toDataSource(EP1, new HashMap<String, String>());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Tagged");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Reciter");
		AlertDialog info = trackInfo(0);
		assertEquals("Tagged", text(info, R.id.title_text));
		assertEquals("Reciter", text(info, R.id.artist_text));
		assertEquals(View.VISIBLE, info.findViewById(R.id.artist_heading).getVisibility());
		// Album and year have no value, so their views are hidden.
		assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.year_heading).getVisibility());
		// Dismisses the first dialog before row 1's is opened.
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		// Row 1 has no tagged title, so the dialog shows track_has_no_title.
		assertEquals(a.getString(R.string.track_has_no_title), text(trackInfo(1), R.id.title_text));
	}

	@Test
	public void setRingtoneServiceSetsAFileItsSound() throws Exception {
		File file = new File(app.getFilesDir(), "tone.mp3");
		// Any content will do; the service only needs the file to exist.
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		assertEquals("RINGTONE_SET", setRingtone(new AudioItem("file", file.getPath(), "Tone", null, null, null, null, null, 0)));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
		// A stream item and a file path that does not exist both end with ERROR.
		assertEquals("ERROR", setRingtone(new AudioItem("stream", EP1, "Live", null, null, null, null, null, 0)));
		assertEquals("ERROR", setRingtone(new AudioItem("file", file.getPath() + "x", "Gone", null, null, null, null, null, 0)));
	}

	@Test
	public void rowsShowTitlesAndFollowTheStatus() {
		assertEquals("Episode 2", ((TextView) a.getListView().getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("", text2(0));
		host.get(AudioCacheService.class).setItemStatus(EP1, DownloadStatus.DOWNLOADING);
		host.settle();
		assertEquals(a.getString(R.string.status_downloading), text2(0));
		ServiceHost.media("http://localhost:8000/episode2.mp3", 60000);
		select(1, 14);
		assertEquals(a.getString(R.string.status_playing), text2(1));
	}

	@Test
	public void contextMenuOffersDownloadOrPlayByCacheState() {
		List<Integer> uncached = groups(0);
		// Uncached rows offer groups 11, 12, 14 and 4; the cached-only groups 15 and 19 are
		// absent.
		assertTrue(uncached.containsAll(Arrays.asList(11, 12, 14, 4)));
		assertFalse(uncached.contains(15) || uncached.contains(19));
		host.get(AudioCacheService.class).setItemCached(EP1, true);
		List<Integer> cached = groups(0);
		assertTrue(cached.containsAll(Arrays.asList(15, 19, 4)));
		assertFalse(cached.contains(11) || cached.contains(12) || cached.contains(14));
	}

	@Test
	public void aCachedEpisodeWhoseFileIsGoneIsNoLongerCachedOnTheNextLaunch() {
		// Marked cached although no file was ever written.
		host.get(AudioCacheService.class).setItemCached(EP1, true);
		launch.pause().stop().destroy();
		// The recreated cache service is checked on the next launch and no longer reports EP1 as
		// cached, so its row shows no status.
		host.recreate(AudioCacheService.class);
		start();
		assertFalse(host.get(AudioCacheService.class).isCached(EP1));
		assertEquals("", text2(0));
	}

	@Test
	public void trackLabelForms() {
		String date = "Jan 1, 2010";
		// Year "2010" is shown as "Jan 1, 2010"; artist, album and date are joined inside
		// parentheses, and " u" is the item's URI.
		assertEquals("T (Ar, Al, " + date + ") u", label("T", "Ar", "Al", "2010"));
		assertEquals("T (Ar, " + date + ") u", label("T", "Ar", null, "2010"));
		// An empty artist is skipped like a null one.
		assertEquals("T (Al, " + date + ") u", label("T", "", "Al", "2010"));
		assertEquals("T (" + date + ") u", label("T", null, null, "2010"));
		assertEquals("T (Ar) u", label("T", "Ar", null, null));
		assertEquals("T u", label("T", null, null, null));
		// Without a title, the label is just the URI.
		assertEquals("u", label(null, "Ar", "Al", "2010"));
	}

	String label(String title, String artist, String album, String year) {
		AudioItem item = new AudioItem("remote", "u", title, null, artist, album, year, null, 0);
		String label = ReflectionHelpers.callInstanceMethod(a, "buildTrackLabel", ClassParameter.from(AudioItem.class, item));
		// Formatting listening_to with an empty argument gives the prefix before the label, which
		// is then cut off.
		return label.substring(a.getString(R.string.listening_to, "").length());
	}

	/** Starts the service as Podcast7389.setRingtone does; the action it broadcasts back. */
	String setRingtone(AudioItem item) {
		// The service's extra keys and broadcast actions all begin with this prefix.
		String extra = PKG + "SetRingtoneService.";
		shadowOf(app).clearBroadcastIntents();
		a.startService(new Intent(a, SetRingtoneService.class).putExtra(extra + "AUDIO_ITEM", item)
				.putExtra(extra + "AUDIO_FOLDER", "").putExtra(extra + "RINGTONE_TYPE", RingtoneManager.TYPE_ALARM));
		host.settle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast, minus the prefix, e.g. RINGTONE_SET or ERROR.
		return sent.get(sent.size() - 1).getAction().substring(extra.length());
	}

	/** Track info for a row: the "getting" dialog, replaced by the track info dialog. */
	AlertDialog trackInfo(int row) {
		// Group 6 with the row as the item id, the same ids the row's menu uses for track info.
		a.onContextItemSelected(new ContextMenuBuilder(a).add(6, row, 0, "info"));
		// Dialog 3 is the progress dialog shown while the info is fetched; once settled it is gone
		// and dialog 2 holds the track info.
		assertEquals(a.getString(R.string.getting_track_info), shadowOf((ProgressDialog) shadowOf(a).getDialogById(3)).getMessage());
		host.settle();
		assertNull(shadowOf(a).getDialogById(3));
		return (AlertDialog) shadowOf(a).getDialogById(2);
	}

	static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
