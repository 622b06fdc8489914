/*
 * Robolectric tests of the episode cache, run against the real AudioCacheService and AudioService
 * inside a ServiceHost, with EpisodeServer serving the episode files on localhost:8000. Each test
 * triggers an action in one of three ways: a long-press menu on the list, the episode screen's
 * options menu, or an intent started straight at the service. It then checks the cache map, the
 * files on disk, the broadcasts sent and the text on screen. Helpers call host.settle() after each
 * action so the asserts see the finished result. Only held downloads use host.await instead, since
 * a held download cannot settle until the server is released.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The audio cache: download, cancel, errors, delete and the cache kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	/**
	 * Prefix that turns short names such as "AudioCache.action.DOWNLOAD" or "extra.FROM_URI" into
	 * the full action, broadcast and extra strings.
	 */
	private static final String P = "com.garvalix.sindhi.translation.mp3.islamic.";
	/**
	 * The two paths EpisodeServer serves from stubs/episodes; the tests treat them as list rows 0
	 * and 1.
	 */
	private static final String U1 = "http://localhost:8000/episode1.mp3", U2 = "http://localhost:8000/episode2.mp3";
	private final Application app = RuntimeEnvironment.getApplication();
	private final EpisodeServer server = new EpisodeServer();
	private ServiceHost host;
	/**
	 * Reassigned after host.recreate, because the old instance no longer holds the live cache.
	 */
	private AudioCacheService cache;

	@Before
	public void setUp() throws Exception {
		host = new ServiceHost(app, AudioCacheService.class, AudioService.class);
		cache = host.get(AudioCacheService.class);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadFromTheListShowsItThenDownloadAndPlayPlaysTheFile() throws Exception {
		Podcast7389 list = list();
		// Group 12 on row 0 ends with U1 downloaded, as the asserts below check.
		context(list, 12, 0);
		String path = cache.getItemPath(U1);
		assertEquals(new File(cache.getCacheDirectory()), new File(path).getParentFile());
		// The cached file must hold exactly the served bytes, not just exist.
		assertArrayEquals(Files.readAllBytes(new File("stubs/episodes/episode1.mp3").toPath()), Files.readAllBytes(new File(path).toPath()));
		assertTrue(cache.isCached(U1));
		assertEquals(DownloadStatus.DOWNLOADED, cache.getItemStatus(U1));
		assertEquals(app.getString(R.string.status_downloaded), row(list, 0));
		assertEquals(app.getString(R.string.status_downloaded), status(episode(list, 0).get()));

		// Registers the path the cache will give U2 as 60-second media, so the player can open
		// that file once group 11 has fetched it.
		ServiceHost.media(cache.createItemPath(U2), 60000);
		context(list, 11, 1);
		AudioService player = host.get(AudioService.class);
		assertTrue(cache.isCached(U2));
		assertTrue(player.isPlaying() && player.isPlayingFromCache());
	}

	@Test
	public void aCachedFileIsNotFetchedAgainUnlessItsFileIsGone() {
		start("AudioCache.action.DOWNLOAD", U1);
		// The second request for a cached URI is answered with ALREADY_IN_CACHE and no new fetch,
		// so the server count stays at 1.
		start("AudioCache.action.DOWNLOAD", U1);
		assertTrue(sent("AudioCache.broadcast.ALREADY_IN_CACHE", U1));
		assertEquals(1, server.requests("/episode1.mp3"));
		// Removing the file directly, without the service, still makes the next download fetch
		// again: the count goes to 2.
		assertTrue(new File(cache.getItemPath(U1)).delete());
		start("AudioCache.action.DOWNLOAD", U1);
		assertEquals(2, server.requests("/episode1.mp3"));
		assertTrue(new File(cache.getItemPath(U1)).exists());
	}

	@Test
	public void cancelFromTheEpisodeScreenLeavesNoFile() {
		// The server sends half the file and stops, which keeps the download in DOWNLOADING long
		// enough to cancel it.
		server.hold("/episode1.mp3");
		Podcast7389_Episode episode = episode(list(), 0).get();
		menu(episode, R.id.download); // held: await, not settle
		assertTrue(host.await(() -> cache.getItemStatus(U1) == DownloadStatus.DOWNLOADING, 10000));
		menu(episode, R.id.cancel_download);
		host.await(() -> true, 0); // hands the cancel over while the download is held
		server.release();
		host.settle();
		assertEquals(DownloadStatus.CANCELLED, cache.getItemStatus(U1));
		assertEquals(app.getString(R.string.status_cancelled), status(episode));
		// Cancelling leaves no partial file behind: the cache directory is empty.
		assertEquals(0, new File(cache.getCacheDirectory()).list().length);
	}

	@Test
	public void aServerErrorOrAPageIsAnErrorShownOnTheScreens() {
		// Episode 1 fails with status 500 and episode 2 returns an HTML page. The first error
		// surfaces as a toast from the list, the second in the episode screen's status text.
		server.fail("/episode1.mp3", 500);
		server.html("/episode2.mp3");
		Podcast7389 list = list();
		context(list, 12, 0);
		assertEquals(DownloadStatus.ERROR, cache.getItemStatus(U1));
		assertEquals(app.getString(R.string.error_http_status, 500), ShadowToast.getTextOfLatestToast());
		Podcast7389_Episode episode = episode(list, 1).get();
		menu(episode, R.id.download);
		host.settle();
		assertEquals(DownloadStatus.ERROR, cache.getItemStatus(U2));
		assertEquals(app.getString(R.string.error_message, app.getString(R.string.error_unacceptable_content_type, "text/html")), status(episode));
		// Neither failure leaves a cached entry.
		assertFalse(cache.isCached(U1) || cache.isCached(U2));
	}

	@Test
	public void deleteRemovesTheFileAndTheListSaysSo() {
		Podcast7389 list = list();
		start("AudioCache.action.DOWNLOAD", U1);
		start("AudioCache.action.DOWNLOAD", U2);
		String p1 = cache.getItemPath(U1), p2 = cache.getItemPath(U2);
		assertTrue(new File(p1).exists() && new File(p2).exists());
		// After group 19 on row 0 and a DELETE for U2, both files are gone and both DELETED
		// broadcasts were sent; the toast comes from the list's menu route.
		context(list, 19, 0);
		start("AudioCache.action.DELETE", U2);
		assertFalse(new File(p1).exists() || new File(p2).exists());
		assertTrue(sent("AudioCache.broadcast.DELETED", U1) && sent("AudioCache.broadcast.DELETED", U2));
		assertFalse(cache.isCached(U1) || cache.isCached(U2));
		assertEquals(app.getString(R.string.downloaded_file_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCacheSavedByTheEpisodeScreenIsLoadedByTheNextService() {
		ActivityController<Podcast7389_Episode> episode = episode(list(), 0);
		menu(episode.get(), R.id.download);
		host.settle();
		// Stopping the episode screen is what writes Podcast7389_cache.dat.
		episode.pause().stop();
		host.settle();
		assertTrue(new File(app.getFilesDir(), "Podcast7389_cache.dat").isFile());
		host.recreate(AudioCacheService.class);
		cache = host.get(AudioCacheService.class);
		// The recreated service starts with an empty map. U1 comes back only when the list opens
		// and loads the saved file.
		assertFalse(cache.hasItem(U1));
		Podcast7389 list = list();
		assertTrue(cache.isCached(U1));
		assertEquals(app.getString(R.string.status_downloaded), row(list, 0));
	}

	@Test
	public void aLoadSavesTheLoadedFileFirstAndLoadsAfterItIsSaved() {
		cache.setItemCached(U1, true);
		start("AudioCache.action.SAVE_CACHE", "a.dat");
		start("AudioCache.action.LOAD_CACHE", "a.dat");
		assertTrue(cache.isCached(U1));
		// This unsaved change is what the load of b.dat must save first.
		cache.setItemPath(U1, "/x");
		cache.requestCacheLoad("b.dat");
		List<Intent> started = shadowOf(app).getAllStartedServices();
		assertEquals(1, started.size()); // the save alone: the load waits for SAVED
		assertEquals(AudioCacheSaver.class.getName(), started.get(0).getComponent().getClassName());
		// Trace: the saver writes the map (with "/x") to a.dat, the file loaded last; on SAVED,
		// b.dat is loaded and has no U1.
		host.settle();
		assertFalse(cache.hasItem(U1));
		cache.requestCacheLoad("a.dat");
		host.settle();
		// "/x" can only have reached a.dat through that save, so this proves the save happened
		// before the load.
		assertEquals("/x", cache.getItemPath(U1));
	}

	@Test
	public void repliesForAnotherFileAreIgnored() {
		AudioCacheMap other = new AudioCacheMap();
		other.setItemCached(U1, true);
		for (String reply : Arrays.asList("AudioCacheLoader.broadcast.LOADED", "AudioCacheSaver.broadcast.SAVED")) {
			// Both replies name other.dat, not the file the service is handling.
			app.sendBroadcast(new Intent(P + reply).addCategory(Intent.CATEGORY_DEFAULT).putExtra(P + "extra.FILENAME", "other.dat")
					.putExtra(P + "extra.AUDIO_CACHE", other));
		}
		host.settle();
		assertFalse(cache.hasItem(U1));
		// The foreign map is not applied, and no LOADED or SAVED broadcast of the service's own is
		// relayed; a null URI matches any broadcast of that action.
		assertFalse(sent("AudioCache.broadcast.LOADED", null) || sent("AudioCache.broadcast.SAVED", null));
	}

	@Test
	public void theMapComesBackFromAParcel() {
		AudioCacheMap map = new AudioCacheMap();
		map.updateItem(U1, 1234, DownloadStatus.DOWNLOADED);
		map.setItemCached(U1, true);
		map.setItemPath(U1, "/p");
		map.setItemStatus(U2, DownloadStatus.ERROR);
		Parcel parcel = Parcel.obtain();
		map.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the start.
		parcel.setDataPosition(0);
		AudioCacheMap copy = AudioCacheMap.CREATOR.createFromParcel(parcel);
		assertEquals(1234, copy.getItemProgress(U1));
		assertEquals(DownloadStatus.DOWNLOADED, copy.getItemStatus(U1));
		assertTrue(copy.isCached(U1) && !copy.isCached(U2));
		assertEquals("/p", copy.getItemPath(U1));
		assertEquals(DownloadStatus.ERROR, copy.getItemStatus(U2));
	}

	@Test
	public void itemPathsForQueriesOrNoFileNameAreDistinctFilesInTheCache() throws Exception {
		// The URIs differ only by query, or have no file name, or have a slash in the query. Each
		// must still map to its own file directly inside the cache directory.
		List<String> uris = Arrays.asList("http://h/get?id=1", "http://h/get?id=2", "http://h/", "http://h2", "http://h/a/b.mp3?x=a/b");
		File dir = new File(cache.getCacheDirectory());
		// createItemPath only names a file, so the directory is made here before files are
		// created.
		dir.mkdirs();
		for (String uri : uris) {
			File file = new File(cache.createItemPath(uri));
			assertEquals(dir, file.getParentFile());
			// createNewFile returns false for a name already taken, so two URIs mapped to one file
			// fail here, with the URI as the message.
			assertTrue(uri, file.createNewFile());
		}
		assertEquals(uris.size(), dir.list().length);
	}

	private Podcast7389 list() {
		Podcast7389 list = Robolectric.buildActivity(Podcast7389.class).setup().get();
		// Settles so the list's playlist and cache load are done before the caller uses it.
		host.settle();
		return list;
	}

	private ActivityController<Podcast7389_Episode> episode(Podcast7389 list, int position) {
		list.getListView().performItemClick(null, position, position);
		// The click only records the start intent; building from it opens the episode screen with
		// the extras the list set. The controller is returned so tests can drive its lifecycle.
		ActivityController<Podcast7389_Episode> episode = Robolectric.buildActivity(Podcast7389_Episode.class, shadowOf(list).getNextStartedActivity()).setup();
		host.settle();
		return episode;
	}

	/** Long-press on a row: the menu the list builds, and the item whose group is the action. */
	private void context(Podcast7389 list, int action, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
		MenuItem chosen = null;
		for (int i = 0; i < menu.size(); i++) {
			// Keeps the last item whose group id equals the action.
			chosen = (menu.getItem(i).getGroupId() == action) ? menu.getItem(i) : chosen;
		}
		assertNotNull("menu lacks " + action, chosen);
		list.onContextItemSelected(chosen);
		host.settle();
	}

	private void menu(Podcast7389_Episode episode, int id) {
		// Does not settle: the caller chooses settle or await, since a held download never
		// settles.
		episode.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	private void start(String action, String value) {
		// The value goes in both extras, so one helper serves URI actions (download, delete) and
		// file-name actions (save, load).
		app.startService(new Intent(P + action, null, app, AudioCacheService.class).putExtra(P + "extra.FROM_URI", value).putExtra(P + "extra.FILENAME", value));
		host.settle();
	}

	private String row(Podcast7389 list, int position) {
		// Builds a fresh row view from the adapter and reads its second line, the status.
		return ((TextView) list.getListAdapter().getView(position, null, list.getListView()).findViewById(android.R.id.text2)).getText().toString();
	}

	private static String status(Podcast7389_Episode episode) {
		return ((TextView) episode.findViewById(R.id.status_text)).getText().toString();
	}

	private boolean sent(String action, String uri) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// A null uri skips the FROM_URI check.
			if ((P + action).equals(intent.getAction()) && (uri == null || uri.equals(intent.getStringExtra(P + "extra.FROM_URI")))) {
				return true;
			}
		}
		return false;
	}
}
