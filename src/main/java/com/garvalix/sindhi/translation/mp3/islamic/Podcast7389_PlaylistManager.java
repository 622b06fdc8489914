/*
 * Runs playlist loading, expanding and saving on the IntentService worker thread, reports each
 * outcome by broadcast, and mirrors progress into a STATUS key in shared preferences.
 * onHandleIntent picks the work by intent action. LOAD reads a saved file through
 * PlaylistSerializer and rejects it when it is too old. EXPAND fills a parcelled playlist's tracks
 * from four string-array resources through PlaylistBuilder, and can then save the result. SAVE
 * writes a playlist to a private file. CANCEL is caught in onStartCommand on the main thread,
 * which flags this service and whichever serializer and builder the worker is using.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads, expands and saves Playlists in a background thread.
 * 
 */
public class Podcast7389_PlaylistManager extends IntentService {
	public Podcast7389_PlaylistManager() {
		super("Podcast7389_PlaylistManager");
	}

	private volatile boolean cancelled;
	/**
	 * The last value passed to setStatus. broadcastError and broadcastNotLoaded send its name, so
	 * setStatus must run before them.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the serializer of the latest load or save, so CANCEL and onDestroy can reach the one
	 * in use from another thread.
	 */
	private volatile PlaylistSerializer playlistSerializer;
	/**
	 * Holds the builder of the latest expand. It is not cleared afterwards, so later LOAD checks
	 * can still see it.
	 */
	private volatile PlaylistBuilder playlistBuilder;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on the main thread before the intent is queued for onHandleIntent, so CANCEL takes
	 * effect while the worker is busy. The CANCEL intent is still passed to super and queued, and
	 * onHandleIntent ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Process start request
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.CANCEL"
					.equals(action)) {
				cancelled = true;
				if (playlistSerializer != null) {
					// Marks the serializer so the isCancelled checks after load see the
					// cancellation.
					playlistSerializer.state = SerializerState.CANCELLED;
				}
				if (playlistBuilder != null) {
					playlistBuilder.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.LOAD"
					.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME");
				// The default is a day. A value of zero or less turns the
				// staleness check in loadSavedPlaylist off.
				final long maxAge = intent.getLongExtra(
						"com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.MAX_AGE_MILLISECS",
						DateUtils.DAY_IN_MILLIS);
				// A missing or empty filename fails at once. With a null filename, broadcastError
				// leaves the filename extra out.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					final Playlist loadedPlaylist = loadSavedPlaylist(filename,
							maxAge);
					// Cancellation is checked only after the load returns, and any of the three
					// sources counts. The builder checked here may be left over from an earlier
					// EXPAND.
					if (this.cancelled
							|| (playlistSerializer != null && playlistSerializer
									.isCancelled())
							|| (playlistBuilder != null && playlistBuilder
									.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (loadedPlaylist != null) {
						broadcastLoaded(loadedPlaylist, filename);
					} else {
						// A null result means the file was stale, missing or unreadable. The
						// broadcast carries whatever status loadSavedPlaylist last set.
						broadcastNotLoaded(filename);
					}
				}
			} else if ("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist incompletePlaylist = intent
						.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST");
				if (incompletePlaylist != null) {
					String playlistID = incompletePlaylist.getId();
					// Each resource ID is 0 when its extra is absent.
					final int filesResId = intent.getIntExtra(
							"com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra(
							"com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = intent.getIntExtra(
							"com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId = intent.getIntExtra(
							"com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					Playlist expandedPlaylist = null;
					final String filename = intent
							.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME");
					// False for an empty filename or an absent flag. A null filename passes this
					// test, but savePlaylist then rejects it with ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(filename))
							&& intent.getBooleanExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false);

					// Cancelled before any work: building is skipped, and the final else-if below
					// stays silent because cancelled is true.
					if (this.cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, incompletePlaylist.getId());
					} else if (incompletePlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Replaces the field so a CANCEL arriving during the build targets
							// this builder.
							playlistBuilder = new PlaylistBuilder(
									incompletePlaylist.getId(),
									incompletePlaylist.getActivityClassName());
							if (playlistBuilder != null) {
								String[] filenameArray = resources
										.getStringArray(filesResId);
								String[] titleArray = resources
										.getStringArray(titlesResId);
								String[] descriptionArray = resources
										.getStringArray(descriptionsResId);
								String[] trackTypeArray = resources
										.getStringArray(trackTypesResId);
								// Copies title, description, author and category from the incoming
								// playlist, then passes the four arrays in the order files,
								// titles, descriptions, track types.
								expandedPlaylist = playlistBuilder
										.setTitle(incompletePlaylist.getTitle())
										.setDescription(incompletePlaylist.getDescription())
										.setAuthor(incompletePlaylist.getAuthor())
										.setCategory(incompletePlaylist.getCategory())
										.setTracks(filenameArray, titleArray,
												descriptionArray, trackTypeArray)
										.build();
								String message = "playlist ID = "
										+ incompletePlaylist.getId()
										+ ", activityClassName = "
										+ incompletePlaylist.getActivityClassName();
								message = "mPlaylistBuilder ID = "
										+ playlistBuilder.getId();
								message = "expandedPlaylist ID = "
										+ expandedPlaylist.getId()
										+ ", activityClassName = "
										+ incompletePlaylist.getActivityClassName();
							}
						}
					}

					// A builder cancelled mid-build wins over any result it produced.
					if (playlistBuilder != null && playlistBuilder.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						broadcastExpanded(expandedPlaylist);
						// The expanded playlist is broadcast first, so listeners get it even if
						// saving fails. savePlaylist sends its own SAVED or ERROR broadcast.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else if (!this.cancelled) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}

				} else {
					// No playlist extra: the error carries neither filename nor playlist ID.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.SAVE"
					.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = intent
						.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST");
				String filename = intent
						.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME");
				// savePlaylist itself rejects a null playlist or an empty filename.
				savePlaylist(playlist, filename);
			} else if (!"com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// unknown action
			}
		}
	}

	/**
	 * Returns a Playlist only when the file was read without cancellation or error and is fresh
	 * enough. Otherwise it returns null and sets the matching status.
	 */
	private Playlist loadSavedPlaylist(final String filename, final long maxAge) {
		Playlist incompletePlaylist = null;
		String message = "Checking for playlist: " + filename;
		try {
			playlistSerializer = new PlaylistSerializer();
			if (playlistSerializer != null) {
				// Sampled before load, so time spent reading the file does not count toward the
				// age.
				final long currentTimeMillis = System.currentTimeMillis();
				playlistSerializer.load(this, filename);
				if (playlistSerializer.isCancelled()
						|| (playlistSerializer.state == SerializerState.ERROR)) {
					// serializer cancelled or failed - the calling thread
					// broadcasts the result.
				} else {
					long ageMillis = 0;
					ageMillis = currentTimeMillis
							- playlistSerializer.savedTimeMillis;
					// With maxAge 86,400,000 (one day), a file saved 90,000,000 ms ago is stale. A
					// negative age, meaning a saved time in the future, is also stale. When maxAge
					// is 0 or less, any age is accepted.
					if (maxAge > 0
							&& (ageMillis < 0 || ageMillis > maxAge)) {
						message = "Playlist deemed stale, age: " + ageMillis
								+ "ms, rejected: " + filename;
						setStatus(PlaylistStatus.STALE);
					} else {
						incompletePlaylist = new Playlist(playlistSerializer, this);
						message = "Playlist deemed fresh, age: " + ageMillis
								+ "ms, loaded: " + filename;
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.w("PlaylistManager", "File not found, VAVAVOOM: "
					+ filename);
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return incompletePlaylist;
	}

	// This method should only be called from a background thread.
	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			String message = "Saving playlist to: \"" + filename + "\"";
			playlistSerializer = new PlaylistSerializer(playlist);
			try {
				if (playlistSerializer != null) {
					DataOutputStream dos = null;
					// onDestroy leaves a RUNNING serializer alone while status is SAVING, so a
					// write in progress is not marked cancelled.
					playlistSerializer.state = SerializerState.RUNNING;
					try {
						dos = new DataOutputStream(new BufferedOutputStream(
								openFileOutput(filename, Context.MODE_PRIVATE)));
						playlistSerializer.write(dos);
						playlistSerializer.state = SerializerState.DONE;
					} catch (IOException e) {
						playlistSerializer.state = SerializerState.ERROR;
						// Rethrown so the outer catch sets ERROR_SAVING and broadcasts. The
						// finally block still closes the stream.
						throw e;
					} finally {
						if (dos != null) {
							try {
								// The nested try makes close run even when flush throws.
								dos.flush();
							} finally {
								dos.close();
							}
						}
					}
					// Reached only when write, flush and close all succeeded.
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
				}
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The STATUS extra is the current status name, so callers set the status first. Filename and
	 * playlist ID are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		final Intent errorIntent = new Intent();
		errorIntent.setAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			errorIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(errorIntent);
	}

	private void broadcastLoaded(Playlist loadedPlaylist, String filename) {
		final Intent loadedIntent = new Intent();
		loadedIntent.setAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_LOADED");
		loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// With a null playlist, nothing is broadcast.
		if (loadedPlaylist != null) {
			loadedIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST", loadedPlaylist);
			loadedIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME", filename);
			sendBroadcast(loadedIntent);
		}
	}

	private void broadcastExpanded(Playlist expandedPlaylist) {
		final Intent expandedIntent = new Intent();
		expandedIntent.setAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		if (expandedPlaylist != null) {
			expandedIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST", expandedPlaylist);
			expandedIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
			sendBroadcast(expandedIntent);
		}

	}

	private void broadcastNotLoaded(String filename) {
		final Intent loadedIntent = new Intent();
		loadedIntent.setAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		loadedIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.STATUS", status.name());
		loadedIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME", filename);
		sendBroadcast(loadedIntent);
	}

	private void broadcastSaved(String filename) {
		final Intent savedIntent = new Intent();
		savedIntent.setAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_SAVED");
		savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		savedIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME", filename);
		sendBroadcast(savedIntent);
	}

	/**
	 * Cancels a pending or running serializer unless a save is in progress, and cancels a pending
	 * or running builder.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && playlistSerializer != null) {
			if ((playlistSerializer.state == SerializerState.PENDING)
					|| (playlistSerializer.state == SerializerState.RUNNING)) {
				playlistSerializer.state = SerializerState.CANCELLED;
			}
		}
		if (playlistBuilder != null
				&& (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
			playlistBuilder.cancel();
		}
		super.onDestroy();
	}

	/**
	 * commit writes synchronously, so getStatus in another component sees the new value as soon as
	 * this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final SharedPreferences sp = this.getSharedPreferences(
				"com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager",
				Context.MODE_PRIVATE);
		if (sp != null) {
			final SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when no status was ever stored. valueOf throws IllegalArgumentException if
	 * the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences sp = contextWrapper.getSharedPreferences(
				"com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager",
				Context.MODE_PRIVATE);
		if (sp != null && sp.contains("STATUS")) {
			status = PlaylistStatus.valueOf(sp.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * True while a LOAD or an EXPAND is in progress, judged by the persisted status.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * True while a SAVE or an EXPAND is in progress.
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		final PlaylistStatus status = getStatus(contextWrapper);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

}
