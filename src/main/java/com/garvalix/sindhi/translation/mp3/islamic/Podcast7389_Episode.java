/*
 * Activity that shows one track of a Playlist and lets the user play, pause, stream, download,
 * rewind and delete it. onStart loads the playlist and track index from the launching intent,
 * binds AudioService and AudioCacheService through two ServiceConnections, and registers three
 * broadcast receivers that call back into this activity's package-visible fields and helpers.
 * onStop saves the cache, unbinds, unregisters and nulls the service fields, so every helper
 * checks those fields for null. playTrack fills the detail views for trackIndex, and startPlayback
 * sends PLAY intents or starts a download depending on where the item lives. The menus are rebuilt
 * from the cache status of the current file URL.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast7389_Episode extends SherlockActivity {

	/**
	 * File name handed to the cache service in onStop, either directly or through a SAVE_CACHE
	 * intent.
	 */
	static final String AUDIO_CACHE_FILENAME = "Podcast7389_cache.dat";

	private View buttonsView;
	private TextView statusText;
	/**
	 * Package-visible so that EpisodeFileDownloaderReceiver can look it up once and keep it here.
	 */
	ProgressBar downloadProgressBar;
	private TextView totalTimeText;
	/**
	 * Package-visible for the receivers; seekBar is cleared in onStop and found again by
	 * getSeekBar or updateSeekBar.
	 */
	TextView currentTimeText;
	SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;

	private EpisodeAudioServiceReceiver audioServiceReceiver;
	private EpisodeAudioCacheServiceReceiver audioCacheReceiver;
	private EpisodeFileDownloaderReceiver fileDownloaderReceiver;
	private ServiceConnection audioServiceConnection;
	private ServiceConnection cacheServiceConnection;

	private ImageView backgroundImage;

	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;

	/**
	 * Shared with the receivers; stays null until an intent supplies a PLAYLIST extra.
	 */
	Playlist playlist;
	/**
	 * Index into playlist of the track on screen; -1 means none. It is saved under "Track" in
	 * onSaveInstanceState.
	 */
	int trackIndex = -1;
	/**
	 * Position of the Podcast7389 class name in the activity_classes array, found once in onCreate
	 * and used to pick the action bar title.
	 */
	int activityClassIndex = -1;
	/**
	 * When false, onCreateOptionsMenu removes the share item.
	 */
	private boolean shareMenuEnabled = false;

	/**
	 * Each Binding flag is set when bindService is called, so onStart does not bind twice; onStop
	 * resets both flags for a bound service.
	 */
	boolean audioServiceBound;
	boolean audioServiceBinding;
	boolean playerBindingPending;

	boolean cacheServiceBound;
	boolean cacheServiceBinding;

	AudioService audioService;
	AudioCacheService audioCacheService;

	private MenuItem gotoCurrentTrackItem;

	/**
	 * Replaced in onStart by the PodcastPreferences value; used by context item 15.
	 */
	PlayMode playMode = PlayMode.STREAM;

	/**
	 * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that creates the activity.
	 */
	final Handler handler;

	private PauseClickListener pauseClickListener;
	private PlayClickListener playClickListener;

	/**
	 * Polls progress while paused; started by startProgressUpdates and stopped by
	 * stopProgressUpdates.
	 */
	private ProgressUpdater progressUpdater;
	/**
	 * Posted on the seek bar 1000 ms after updateSeekBar finds the player playing.
	 */
	Runnable progressRunnable;

	/**
	 * Listeners, connections and runnables are created once per instance and reused across
	 * start/stop cycles. unbindService in onStop needs the same connection object that was passed
	 * to bindService.
	 */
	public Podcast7389_Episode() {
		super();
		this.handler = new Handler();
		this.playClickListener = new PlayClickListener(this);
		this.pauseClickListener = new PauseClickListener(this);
		this.audioServiceConnection = new AudioServiceConnection(this);
		this.cacheServiceConnection = new CacheServiceConnection(this);
		this.progressUpdater = new ProgressUpdater(new ProgressHandlerFactory(this));
		this.progressRunnable = new ProgressRunnable(this);
	}

	/**
	 * Looks the view up only while the field is null; callers still null-check the result.
	 */
	final SeekBar getSeekBar() {
		if (this.seekBar == null) {
			this.seekBar = ((SeekBar)findViewById(R.id.seekbar));
		}
		return this.seekBar;
	}

	/**
	 * Prefers the cache service's stored status and uses fallback only when that status is NONE or
	 * the service is not bound. For example, a DOWNLOADED file that starts playing still reads
	 * DOWNLOADED, while a file the cache reports as NONE reads PLAYING.
	 */
	final DownloadStatus resolveStatus(String fileUrl, DownloadStatus fallback) {
		DownloadStatus status = DownloadStatus.NONE;
		if (this.audioCacheService != null) {
			status = this.audioCacheService.getItemStatus(fileUrl);
		}
		if (status == DownloadStatus.NONE) {
			status = fallback;
		}
		return status;
	}

	/**
	 * Makes index the shown track and refreshes every detail view, then brings the status, seek
	 * bar, buttons and menus in line with the cache and player. An index for which the playlist
	 * returns no item leaves everything unchanged.
	 */
	void playTrack(int index) {
		if (this.playlist != null) { 	// playlist is not null
			AudioItem item = this.playlist.getItem(index);
			if (item != null) { // current track is not null
				this.trackIndex = index;
				String artistText = "";
				String title = item.getTitle();
				String description = item.getDescription();
				String dateText = "";
				// A pubDate that DateParser cannot parse is shown raw instead of as a relative
				// time.
				if ((item.getPubDate() != null) && (item.getPubDate().length() > 0)) {
					Date pubDate = DateParser.parse(item.getPubDate());
					Date nowDate = new Date();
					if (pubDate != null) {
						// The minimum resolution of a minute means times are reported in whole
						// minutes at the finest.
						dateText = DateUtils.getRelativeTimeSpanString(pubDate.getTime(), nowDate.getTime(), DateUtils.MINUTE_IN_MILLIS,
								DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH)
								.toString();
					} else {
						dateText = item.getPubDate();
					}
				}
				TextView titleText = (TextView)findViewById(R.id.title_text);
				if (titleText != null) {
					titleText.setText(title);
				}
				TextView trackText = (TextView)findViewById(R.id.track_text);
				if ((this.trackIndex == -1) || (this.playlist == null)) {
					if (trackText != null) {
						trackText.setVisibility(View.GONE);
					}
				} else {
					// Shown as a 1-based position; for example, trackIndex 0 in a 12-item playlist
					// fills x_of_y with 1 and 12.
					String trackTextValue = getString(R.string.x_of_y,
							new Object[]{Integer.valueOf(1 + this.trackIndex), // 1-based track number
									Integer.valueOf(this.playlist.getItemCount())}); // total count
					if (trackText != null) {
						trackText.setText(trackTextValue);
						trackText.setVisibility(View.VISIBLE);
					}
				}
				TextView dateTextView = (TextView)findViewById(R.id.date_text);
				if ((dateText == null) || (dateText.length() <= 0)) {
					if (dateTextView != null) {
						// GONE, so the view also gives up its space in the layout.
						dateTextView.setVisibility(View.GONE);
					}
				} else {
					if (dateTextView != null) {
						dateTextView.setText(dateText);
						dateTextView.setVisibility(View.VISIBLE);
					}
				}
				TextView descText = (TextView)findViewById(R.id.description_text);
				if (descText != null) {
					if (description != null) {
						descText.setText(description);
					} else {
						descText.setText(getString(R.string.no_description));
					}
				}
				TextView artistHeading = null;
				boolean hasArtistText = artistText.length() > 0;
				artistHeading = (TextView)findViewById(R.id.artist_heading);
				View artistLine = findViewById(R.id.artist_line);
				TextView artistFullText = (TextView)findViewById(R.id.artist_text);
				// The heading, divider and text are shown or hidden together, so no empty artist
				// row remains.
				if (hasArtistText) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistFullText != null) {
						artistFullText.setText(artistText);
						artistFullText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistFullText != null) {
						artistFullText.setVisibility(View.GONE);
					}
				}

				// The status and saved position come from the cache service first; when the
				// service is bound, the player state below can override them.
				updateStatusForFile(item.getUri());
				updateProgressForFile(item.getUri());

				// A positive duration sets the seek bar max to 1000 times it, so a duration of 90
				// gives 90000.
				if (item.getDuration() > 0) {
					setTotalTimeText(FormatHelper.formatDuration(item.getDuration()));
					if (getSeekBar() != null) {
						this.seekBar.setMax(1000 * item.getDuration());
					}
				}
				updateMenuVisibility();
				updateDownloadMenus();

				// Repeats EpisodeAudioServiceReceiver's per-state handling, so a newly shown track
				// matches the player without waiting for a broadcast.
				if (this.audioService != null) {
					updatePlayPauseButtons(this.audioService.isPlaying());
					PlayerState state = this.audioService.getState();
					if (state == PlayerState.Playing) {
						updateSeekBar();
						stopProgressUpdates();
						String currentFileUrl = getCurrentFileUrl();
						DownloadStatus resolvedStatus = DownloadStatus.PLAYING;
						DownloadStatus status = resolveStatus(currentFileUrl, resolvedStatus);
						updateStatusText(status);
					} else if (state == PlayerState.Paused) {
						startProgressUpdates();
						updateStatusText(DownloadStatus.PAUSED);
					} else if (state == PlayerState.Stopped) {
						resetProgress();
						stopProgressUpdates();
						updateStatusText(resolveStatus(getCurrentFileUrl(), DownloadStatus.STOPPED));
					} else if (state == PlayerState.Preparing) {
						stopProgressUpdates();
						if (this.playlist != null) {
							AudioItem trackItem = this.playlist.getItem(this.trackIndex);
							if ((trackItem != null) && (trackItem.isRemote()) &&
									((this.audioCacheService == null) ||
											(!this.audioCacheService.isCached(trackItem.getUri())))) {
								setStatusText(getString(R.string.buffering));
							}
						}

					}
				}
			}
		}
	}

	/**
	 * startService keeps the service running after the activity unbinds. bindService is called
	 * only when no binding exists; when already bound, the seek bar is refreshed at once.
	 */
	void startPlaybackService(Intent intent) {
		startService(intent);
		if (!this.audioServiceBound) {
			this.audioServiceBinding = true;
			bindService(intent, this.audioServiceConnection, BIND_AUTO_CREATE);
		} else {
			updateSeekBar();
		}
	}

	/**
	 * Skips ids already in the menu, so repeated calls add no duplicates.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int titleRes) {
		if (menu.findItem(id) == null) {
			menu.add(Menu.NONE, id, Menu.NONE, titleRes);
		}
	}

	// Stores the status of a cached file together with the current playback position, if any
	final void storeItemStatus(String fileUrl, DownloadStatus status) {
		if (fileUrl != null && this.audioCacheService != null && this.playlist != null) {
			int position;
			if (this.audioService != null) {
				position = this.audioService.getPosition();
			} else {
				position = -1;
			}
			// Without a player, or when getPosition reports -1, only the status is stored.
			if (position != -1) {
				this.audioCacheService.updateItem(fileUrl, position, status);
			} else {
				this.audioCacheService.setItemStatus(fileUrl, status);
			}
		}
	}

	/**
	 * STOPPED and READY clear the text instead of showing a label; every other status shows its
	 * display text.
	 */
	final void updateStatusText(DownloadStatus status) {
		if (this.statusText == null) {
			this.statusText = (TextView)findViewById(R.id.status_text);
		}
		if (this.statusText != null) {
			if (status != DownloadStatus.STOPPED && status != DownloadStatus.READY) {
				this.statusText.setText(status.getDisplayText(this));
			} else {
				this.statusText.setText("");
			}
		}
	}

	/**
	 * Picks one of three routes. Local files and live streams play directly. Cached remote items
	 * play from the cache. An uncached remote item streams in STREAM mode and is otherwise
	 * downloaded. Unplayable remote items and invalid indexes do nothing. Every PLAY intent
	 * carries the seek bar position in ms, and the same value is passed to setItemProgress for the
	 * item's URL.
	 */
	void startPlayback(PlayMode mode) {
		// The service gets the playlist and is reset before the item is checked, so even an item
		// that turns out unplayable resets a bound service.
		if (this.playlist != null && this.playlist.isValidIndex(this.trackIndex)) {
			if (this.audioService != null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.reset();
				this.audioService.setPlaylistMode(true);
			}
			AudioItem item = this.playlist.getItem(this.trackIndex);
			

			if (item != null) {
				if ((item.isLocalFile()) || (item.isLiveStream())) {
					Intent playIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, this, AudioService.class);
					playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", this.trackIndex);
					playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
					int seekPosition = getSeekPosition();
					playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_TO", seekPosition);
					if (this.audioCacheService != null) {
						this.audioCacheService.setItemProgress(item.getUri(), seekPosition);
					}
					updateStatusText(DownloadStatus.PLAYING);
					startPlaybackService(playIntent);
				} else if ((!item.isUnplayable()) && (item.isRemote())) {
					if (this.audioCacheService != null) {
						if (this.audioCacheService.isCached(item.getUri())) {
							Intent playIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, this, AudioService.class);
							playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", this.trackIndex);
							playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
							int seekPosition = getSeekPosition();
							playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_TO", seekPosition);
							this.audioCacheService.setItemProgress(item.getUri(), seekPosition);
							// For a cached file, the status reads STREAMING only when the service
							// is already streaming this same file; otherwise it reads PLAYING.
							if ((this.audioService == null) || (this.audioService.getCurrentItem() == null) || (!isCurrentFile(this.audioService.getCurrentItem().getUri())) ||
									(!this.audioService.isStreaming())) {
								updateStatusText(DownloadStatus.PLAYING);
							} else {
								updateStatusText(DownloadStatus.STREAMING);
							}
							startPlaybackService(playIntent);
						} else if (mode == PlayMode.STREAM) {
							Intent playIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, this, AudioService.class);
							playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", this.trackIndex);
							playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
							int seekPosition = getSeekPosition();
							playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_TO", seekPosition);
							this.audioCacheService.setItemProgress(item.getUri(), seekPosition);
							// The reverse case: streaming reads PLAYING only when the service is
							// already playing this file from the cache.
							if ((this.audioService == null) || (this.audioService.getCurrentItem() == null) || (!isCurrentFile(this.audioService.getCurrentItem().getUri())) ||
									(!this.audioService.isPlayingFromCache())) {
								updateStatusText(DownloadStatus.STREAMING);
							} else {
								updateStatusText(DownloadStatus.PLAYING);
							}
							startPlaybackService(playIntent);
						} else if (isDownloadable(item.getUri())) {
							String fileUrl = item.getUri();
							if ((fileUrl != null) && (fileUrl.length() > 0)) {
								// Without available storage, a toast is shown and no download
								// starts.
								if (StorageUtil.isStorageAvailable()) { // is external storage mounted?
									this.audioCacheService.setItemProgress(item.getUri(), getSeekPosition());
									// The third argument is true here, as in context item 11
									// (download and play), and false for a plain download.
									if (!this.audioCacheService.downloadFile(fileUrl, false, true)) {
										Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
								}
							}
						}
					} else {
						// Remote items need the bound cache service; without it the user only sees
						// a toast.
						Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
					}
				}
			}

		}
	}

	/**
	 * true shows the pause button and routes taps on the button row to pause; false does the
	 * reverse. Each view is looked up on first use and skipped if absent.
	 */
	void updatePlayPauseButtons(boolean forPauseButtons) {
		if (this.playButton == null) {
			this.playButton = ((ImageButton)findViewById(R.id.play));
		}
		if (this.pauseButton == null) {
			this.pauseButton = ((ImageButton)findViewById(R.id.pause));
		}
		if (this.buttonsView == null) {
			this.buttonsView = findViewById(R.id.buttons);
		}
		if (this.buttonsView != null) {
			View.OnClickListener listener;
			if (forPauseButtons) {
				listener = this.pauseClickListener;
			} else {
				listener = this.playClickListener;
			}
			this.buttonsView.setOnClickListener(listener);
		}
		if (this.playButton != null) {
			this.playButton.setVisibility(forPauseButtons ? View.GONE : View.VISIBLE);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setVisibility(forPauseButtons ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Every cache status other than QUEUED, DOWNLOADING, DOWNLOADED or PLAYING counts, including
	 * NONE, PAUSED and ERROR. With no cache service, nothing is downloadable.
	 */
	private boolean isDownloadable(String fileUrl) {
		boolean response;
		DownloadStatus status;
		if (this.audioCacheService != null) {
			status = this.audioCacheService.getItemStatus(fileUrl);
			if ((status != DownloadStatus.QUEUED) && (status != DownloadStatus.DOWNLOADING)
					&& (status != DownloadStatus.DOWNLOADED) && (status != DownloadStatus.PLAYING)) {
				response = true;
			} else {
				response = false;
			}
		} else {
			response = false;
		}
		return response;
	}

	/**
	 * True when the service holds the same playlist, whatever track it is on.
	 */
	private boolean isPlaylistPlaying() {
		return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
	}

	/**
	 * True only for QUEUED or DOWNLOADING.
	 */
	private boolean isDownloading(String fileUrl) {
		boolean response;
		DownloadStatus status;
		if (this.audioCacheService != null) {
			status = this.audioCacheService.getItemStatus(fileUrl);
			if ((status != DownloadStatus.QUEUED) && (status != DownloadStatus.DOWNLOADING)) {
				response = false;
			} else {
				response = true;
			}
		} else {
			response = false;
		}
		return response;
	}

	/**
	 * Stricter than isPlaylistPlaying: the service must also be on trackIndex.
	 */
	boolean isCurrentTrackActive() {
		return this.audioService != null && this.playlist != null
				&& this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.audioService.getTrackIndex() == this.trackIndex;
	}

	/**
	 * Null and empty URLs never match.
	 */
	final boolean isCurrentFile(String url) {
		return url != null && url.length() > 0 && url.equals(getCurrentFileUrl());
	}

	/**
	 * Acts only when the service is on this track; the PAUSED status is stored before the PAUSE
	 * intent is sent.
	 */
	final void pausePlayback() {
		if (this.audioService != null && this.playlist != null) {
			if ((this.playlist.isSamePlaylist(this.audioService.getPlaylist())) && (this.audioService.getTrackIndex() == this.trackIndex)) {
				if (this.audioCacheService != null) {
					this.audioCacheService.setItemStatus(getCurrentFileUrl(),
							DownloadStatus.PAUSED);
				}
				Intent pauseIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PAUSE", null, this, AudioService.class);
				startService(pauseIntent);
			}
		}
	}

	/**
	 * Unlike updateStatusText, this writes the text exactly as given.
	 */
	final void setStatusText(String text) {
		if (this.statusText == null) {
			this.statusText = (TextView)findViewById(R.id.status_text);
		}
		if (this.statusText != null) {
			this.statusText.setText(text);
		}
	}

	/**
	 * Seek bar progress, or 0 without a seek bar; startPlayback uses it as SEEK_TO and as saved
	 * progress.
	 */
	private int getSeekPosition() {
		int position;
		if (getSeekBar() != null) {
			position = this.seekBar.getProgress();
		} else {
			position = 0;
		}
		return position;
	}

	/**
	 * Does nothing until the cache service is bound.
	 */
	final void updateStatusForFile(String fileUrl) {
		if (this.audioCacheService != null) {
			updateStatusText(this.audioCacheService.getItemStatus(fileUrl));
		}
	}

	/**
	 * Returns an empty string without a playlist or a shown track, which isCurrentFile never
	 * matches.
	 */
	final String getCurrentFileUrl() {
		if ((this.playlist != null) && (this.playlist.getItem(this.trackIndex) != null)) {
			return this.playlist.getItem(this.trackIndex).getUri();
		}
		return "";
	}

	/**
	 * Only positive saved progress is applied, so a track with none keeps whatever the seek bar
	 * already showed.
	 */
	final void updateProgressForFile(String fileUrl) {
		if (this.audioCacheService != null) {
			int progress = this.audioCacheService.getItemProgress(fileUrl);
			if ((progress > 0) && (getSeekBar() != null)) {
				this.seekBar.setProgress(progress);
				setCurrentTimeText(FormatHelper.formatMillis(progress));
			}
		}
	}

	/**
	 * Shows goto-current-track only when the service plays this playlist and the playlist's
	 * current index differs from the shown track. The menu is invalidated only when visibility
	 * actually changes.
	 */
	final void updateMenuVisibility() {
		if (this.gotoCurrentTrackItem != null) {
			boolean flag;
			boolean newVisibility;

			flag = this.gotoCurrentTrackItem.isVisible();
			newVisibility = (this.audioService != null) && (this.trackIndex != -1)
					&& (isPlaylistPlaying()) && ((this.playlist == null) || (this.playlist.getCurrentIndex() != this.trackIndex));
			if (flag != newVisibility) {
				gotoCurrentTrackItem.setVisible(newVisibility);
				invalidateOptionsMenu();
			}
		}

	}

	private void setTotalTimeText(String text) {
		if (this.totalTimeText == null) {
			this.totalTimeText = ((TextView)findViewById(R.id.time_total));
		}
		if (this.totalTimeText != null) {
			this.totalTimeText.setText(text);
		}
	}

	/**
	 * Without a cache service or playlist, all three download items are hidden. Otherwise download
	 * needs a remote, uncached, downloadable item, cancel needs DOWNLOADING status, and delete
	 * needs a cached file. The menu is invalidated only if some visibility flipped.
	 */
	final void updateDownloadMenus() {
		if (this.audioCacheService == null || this.playlist == null) { // disable download menus
			boolean response;
			if ((this.downloadItem != null) && (this.downloadItem.isVisible())) {
				this.downloadItem.setVisible(false);
				response = true;
			} else {
				response = false;
			}
			if ((this.cancelDownloadItem != null) && (cancelDownloadItem.isVisible())) {
				cancelDownloadItem.setVisible(false);
				response = true;
			}
			if ((this.deleteItem != null) && (this.deleteItem.isVisible())) {
				this.deleteItem.setVisible(false);
				response = true;
			}
			if (response) {
				invalidateOptionsMenu();
			}
			return;
		}
		String currentFileUrl = getCurrentFileUrl();
		AudioItem currentAudioTrack = this.playlist.getItem(this.trackIndex);
		boolean okToDownload = currentAudioTrack != null && currentAudioTrack.isRemote()
				&& !this.audioCacheService.isCached(currentFileUrl);
		boolean invalidate = false;
		if (this.downloadItem != null) {
			boolean visible = downloadItem.isVisible();
			boolean isVisible = okToDownload && isDownloadable(currentFileUrl);
			if (visible != isVisible) {
				downloadItem.setVisible(isVisible);
				invalidate = true;
			}
		}
		if (cancelDownloadItem != null) {
			boolean visible = cancelDownloadItem.isVisible();
			boolean isVisible = okToDownload && this.audioCacheService != null
					&& this.audioCacheService.getItemStatus(currentFileUrl) == DownloadStatus.DOWNLOADING;
			if (visible != isVisible) {
				cancelDownloadItem.setVisible(isVisible);
				invalidate = true;
			}
		}
		if (deleteItem != null) {
			boolean visible = deleteItem.isVisible();
			boolean isVisible = audioCacheService.isCached(getCurrentFileUrl());
			if (visible != isVisible) {
				deleteItem.setVisible(isVisible);
				invalidate = true;
			}
		}
		if (invalidate) {
			invalidateOptionsMenu();
		}

	}

	final void setCurrentTimeText(String text) {
		if (this.currentTimeText == null) {
			this.currentTimeText = ((TextView)findViewById(R.id.time_current));
		}
		if (this.currentTimeText != null) {
			this.currentTimeText.setText(text);
		}
	}

	/**
	 * Clears the shown position without touching the progress stored in the cache.
	 */
	final void resetProgress() {
		if (this.seekBar == null) {
			this.seekBar = ((SeekBar)findViewById(R.id.seekbar));
		}
		if (this.seekBar != null) {
			this.seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	/**
	 * Unlike getSeekBar, this always looks the seek bar up again, and it does nothing without a
	 * bound audio service.
	 */
	final void updateSeekBar() {
		boolean visible = true;
		this.seekBar = ((SeekBar)findViewById(R.id.seekbar));
		if ((this.seekBar != null) && (this.audioService != null)) {
			int positionInMillis = 0;
			boolean serviceHasPlaylist = false;
			boolean trackMatches = false;
			serviceHasPlaylist = (this.playlist != null)
					&& (this.playlist.isSamePlaylist(this.audioService.getPlaylist()));
			trackMatches = serviceHasPlaylist			// playlist equal to audio service playlist
					&& (this.audioService.getTrackIndex() == this.trackIndex);
			
			// The live duration and position are used only when the player is prepared and on this
			// track; otherwise the position saved in the cache is restored.
			if (this.audioService.isPrepared() && trackMatches) {
				// prepare progress for player
				this.seekBar.setMax(this.audioService.getDuration());
				positionInMillis = this.audioService.getPosition();
				if (positionInMillis > 0) {
					this.seekBar.setProgress(positionInMillis);
					setCurrentTimeText(FormatHelper.formatMillis(positionInMillis));
				} else {
					this.seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				int duration = this.audioService.getDuration();
				if (duration > 0) {
					setTotalTimeText(FormatHelper.formatMillis(duration));
				} else {
					setTotalTimeText("0:00");
				}
				if (this.audioService.isPlaying()) {
					// Posts a single progressRunnable after 1000 ms while the player is playing.
					this.seekBar.postDelayed(this.progressRunnable, 1000L);
				}
			} else {
				// restore the position saved in the cache
				AudioItem item = null;
				if (this.playlist != null) {
					item = this.playlist.getItem(this.trackIndex);
				}
				if ((this.audioCacheService != null) && (item != null)) {
					int savedProgress = this.audioCacheService.getItemProgress(item.getUri());
					if (savedProgress > 0) {
						this.seekBar.setProgress(savedProgress);
						setCurrentTimeText(FormatHelper.formatMillis(savedProgress));
					} else {
						this.seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
				} else {
					this.seekBar.setProgress(0);
				}
			}
			// A new listener is attached on every call.
			this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
			// Pause buttons appear only when the service is playing this very track.
			updatePlayPauseButtons(!this.audioService.isPlaying() || !trackMatches ? false : visible);
		}
	}

	/**
	 * The running flag keeps repeated calls from posting the task more than once.
	 */
	final void startProgressUpdates() {
		if (this.progressUpdater != null) {
			ProgressUpdater updater = this.progressUpdater;
			if (!updater.running) {
				updater.handler.postDelayed(updater.task, updater.interval);
				updater.running = true;
			}
		}
	}

	/**
	 * Does nothing until currentTimeText has been found, for example by setCurrentTimeText; it
	 * then also makes the time visible again.
	 */
	final void stopProgressUpdates() {
		if ((this.progressUpdater != null) && (this.currentTimeText != null)) {
			ProgressUpdater updater = this.progressUpdater;
			updater.handler.removeCallbacks(updater.task);
			updater.running = false;
			this.currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.handleBackPressed(this);
		finish();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean flag = true;
		// Ids 11 to 19 are the context items added in onCreateContextMenu; 11 and 12 differ only
		// in the autoplay flag of the download.
		switch (item.getItemId()) {
		default: {
			flag = super.onContextItemSelected(item);
			break;
		}
		case 11: {
			if (this.audioCacheService != null) {
				this.audioCacheService.downloadFile(getCurrentFileUrl(), false, true);
			} else {
				// Without a bound cache service, the request goes to AudioCacheService by intent
				// instead.
				Intent downloadIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", true);
				startService(downloadIntent);
			}
			break;
		}
		case 12: {
			if (this.audioCacheService != null) {
				this.audioCacheService.downloadFile(getCurrentFileUrl(), false, false);
			} else {
				Intent downloadIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false);
				startService(downloadIntent);
			}
			break;
		}
		case 13: {
			if (this.audioCacheService != null) {
				this.audioCacheService.cancelDownload(getCurrentFileUrl());
			}
			break;
		}
		case 14: {
			// Item 14 always streams; item 15 uses the playMode read from preferences in onStart.
			startPlayback(PlayMode.STREAM);
			break;
		}
		case 15: {
			startPlayback(this.playMode);
			break;
		}
		case 16: {
			if (isCurrentTrackActive()) {
				pausePlayback();
			}
			break;
		}
		case 17: {
			if (isPlaylistPlaying()) {
				Intent stopAudioServiceIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.STOP", null, this, AudioService.class);
				startService(stopAudioServiceIntent);
			}
			break;
		}
		case 18: {
			if (isPlaylistPlaying()) {
				// Rewind seeks the service to 0, then clears the saved progress of the playlist's
				// current item, which may differ from the shown one. The seek bar is reset only if
				// the shown track is the active one.
				this.audioService.seekTo(0);
				if ((this.audioCacheService != null) && (this.playlist != null)) {
					AudioItem currentItem = this.playlist.getCurrentItem();
					if (currentItem != null) {
						this.audioCacheService.setItemProgress(currentItem.getUri(), 0);
					}
				}
				if ((getSeekBar() != null) && (isCurrentTrackActive())) {
					this.seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			break;
		}
		case 19: {
			if (this.audioCacheService != null) {
				this.audioCacheService.deleteItem(getCurrentFileUrl());
			} else {
				Intent deleteIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DELETE", null, this, AudioCacheService.class);
				deleteIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				startService(deleteIntent);
			}
			break;
		}
		}

		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_episode_podcast7389);

		// BUTTONS
		if (this.playButton == null) {
			this.playButton = ((ImageButton)findViewById(R.id.play));
		}
		if (this.playButton != null) {
			this.playButton.setOnClickListener(this.playClickListener);
			registerForContextMenu(this.playButton);
		}
		if (this.pauseButton == null) {
			this.pauseButton = ((ImageButton)findViewById(R.id.pause));
		}
		if (this.pauseButton != null) {
			this.pauseButton.setOnClickListener(this.pauseClickListener);
			registerForContextMenu(this.pauseButton);
		}
		if (this.buttonsView == null) {
			this.buttonsView = findViewById(R.id.buttons);
		}
		if (this.buttonsView != null) {
			registerForContextMenu(this.buttonsView);
		}

		// Find the position of the podcast activity in the list of activity classes
		if (this.activityClassIndex == -1) {
			String[] activityClasses = getResources().getStringArray(R.array.activity_classes);
			String packagePrefix = getPackageName() + ".";
			int index = 0;
			for (String activityClass : activityClasses) {
				if ("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389".equals(packagePrefix + activityClass)) {
					this.activityClassIndex = index;
					break;
				}
				index++;
			}
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setDisplayHomeAsUpEnabled(actionBar, true);
			if (this.activityClassIndex >= 0) {
				ActionBarHelper.setTitle(actionBar, ActionBarHelper.getTitleForIndex(this, this.activityClassIndex));
			} else {
				ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));
			}
		}
		this.backgroundImage = ((ImageView)findViewById(R.id.background_image));
		if (this.backgroundImage != null) {
			BackgroundImageHelper.loadBackground(this.backgroundImage, getResources());
		}
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(2134061875);
		}
		// Bundle.getInt gives 0 when "Track" is missing. The track is shown here only if a
		// playlist already exists; otherwise onStart shows it.
		if (savedInstanceState != null) {
			this.trackIndex = savedInstanceState.getInt("Track");
			if ((this.playlist != null) && (this.trackIndex != -1)) {
				playTrack(this.trackIndex);
			}
		}
		if ((this.playlist != null) && (this.trackIndex == -1)) {
			Intent intent = getIntent();
			if (intent != null) {
				int index = intent.getIntExtra("TRACK_INDEX", -1);
				this.playlist = ((Playlist) intent.getParcelableExtra("PLAYLIST"));
				playTrack(index);
			}
		}
		ActivityHooks.setupContent(this, (LinearLayout)findViewById(R.id.contentLayout));
		// The hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Items are offered only while both the cache service and the playlist exist. For a remote,
	 * uncached item, download, cancel and stream follow the cache status, and pause and stop
	 * follow the player. Otherwise play, pause and stop follow the player. Rewind and delete
	 * depend on the seek position and on whether the file is cached.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
			if ((this.audioCacheService != null) && (this.playlist != null)) {
				AudioItem item = this.playlist.getItem(this.trackIndex);
				if ((item != null) && (item.isRemote())
						&& (!this.audioCacheService.isCached(getCurrentFileUrl()))) {
					if (isDownloadable(getCurrentFileUrl())) {
						addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
						addMenuItem(menu, 12, R.string.audio_context_menu_download);
					}
					if (isDownloading(getCurrentFileUrl())) {
						addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
					}
					String fileUrl = getCurrentFileUrl();
					DownloadStatus status;
					boolean streamable;
					if (this.audioCacheService != null) {
						status = this.audioCacheService.getItemStatus(fileUrl);
						// Stream is offered only when the status is none of STREAMING,
						// DOWNLOADING, DOWNLOADED, PLAYING or PAUSED.
						if ((status != DownloadStatus.STREAMING)
								&& (status != DownloadStatus.DOWNLOADING)
								&& (status != DownloadStatus.DOWNLOADED)
								&& (status != DownloadStatus.PLAYING)
								&& (status != DownloadStatus.PAUSED)) {
							streamable = true;
						} else {
							streamable = false;
						}
					} else {
						streamable = false;
					}
					if (streamable) {
						addMenuItem(menu, 14, R.string.audio_context_menu_stream);
					}
					// Pause and stop both require the service to be on this track.
					if ((isCurrentTrackActive()) && (this.audioService.isPlaying())) {
						addMenuItem(menu, 16, R.string.audio_context_menu_pause);
					}
					if ((isCurrentTrackActive()) && ((this.audioService.isPlaying())
							|| (this.audioService.isPaused()))) {
						addMenuItem(menu, 17, R.string.audio_context_menu_stop);
					}
				} else if (this.audioService != null) {
					if ((!isCurrentTrackActive()) || (!this.audioService.isPlaying())) {
						addMenuItem(menu, 15, R.string.audio_context_menu_play);
					}
					if ((isCurrentTrackActive()) && (this.audioService.isPlaying())) {
						addMenuItem(menu, 16, R.string.audio_context_menu_pause);
					}
					if ((isCurrentTrackActive()) && ((this.audioService.isPlaying())
							|| (this.audioService.isPaused()))) {
						addMenuItem(menu, 17, R.string.audio_context_menu_stop);
					}
				} else {
					// Here audioService is null, so isCurrentTrackActive is false and play is
					// added without isPlaying being reached.
					if ((!isCurrentTrackActive()) || (!this.audioService.isPlaying())) {
						addMenuItem(menu, 15, R.string.audio_context_menu_play);
					}
				}
				// Uses the seekBar field directly, which stays null after onStop until it is
				// looked up again.
				if ((this.seekBar != null) && (seekBar.getProgress() > 0)) {
					addMenuItem(menu, 18, R.string.audio_context_menu_rewind);
				}
				if (this.audioCacheService.isCached(getCurrentFileUrl())) {
					addMenuItem(menu, 19, R.string.audio_context_menu_delete);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = DialogFactory.createDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		// load menu resource
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);

		// The items are kept so that updateMenuVisibility, updateDownloadMenus and
		// onPrepareOptionsMenu can toggle them later.
		this.gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
		this.downloadItem = menu.findItem(R.id.download);
		this.cancelDownloadItem = menu.findItem(R.id.cancel_download);
		this.deleteItem = menu.findItem(R.id.delete);
		if (this.shareMenuEnabled) {
			MenuItem shareItem;
			ShareActionProvider shareActionProvider;
			shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				String nowPlayingText = "";
				String title = getTitle().toString();
				if (this.playlist != null) {
					AudioItem item = this.playlist.getItem(this.trackIndex);
					if (item != null) {
						String trackName = item.getTitle();
						String trackArtist = item.getArtist();
						String trackAlbum = item.getAlbum();
						String pubDate = item.getPubDate();
						boolean hasArtist = (trackArtist != null) && (trackArtist.length() > 0);
						boolean hasAlbum = (trackAlbum != null) && (trackAlbum.length() > 0);
						boolean hasPubDate = (pubDate != null) && (pubDate.length() > 0);
						// The shared text is the title, then the artist, album and date that exist
						// in parentheses, then a space and the URI. For example, title T with
						// artist A and no album or date gives "T (A) " followed by the URI.
						title = trackName;
						if ((hasArtist) || (hasAlbum) || (hasPubDate)) {
							title = trackName + " (";
							Date date;
							if (hasArtist) {
								
								String text = title + trackArtist;
								if (hasAlbum) {
									text = text + ", " + trackAlbum;
								}
								if(hasPubDate) {
									date = DateParser.parse(pubDate);
									if(date != null) {
										text = text + ", " + DateUtils.formatDateTime(this, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
									}
								}
								
								title = text;
							} else if (hasAlbum) {
								String text = title + trackAlbum;
								if(hasPubDate) {
									date = DateParser.parse(pubDate);
									if(date != null) {
										text = text + ", " + DateUtils.formatDateTime(this, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
									}
								}
								
								title = text;
							} else if(hasPubDate) {
								date = DateParser.parse(pubDate);
								if(date != null) {
									// A date alone follows the parenthesis directly; a date that
									// cannot be parsed leaves "T ()".
									title = title + DateUtils.formatDateTime(this, date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
								}
							}
							title = title + ")";
						}
						title = title + " ";
						title = title + item.getUri();
						nowPlayingText = title;
					}
				} else {
					// Without a playlist, the activity title is shared instead.
					nowPlayingText = title;
				}
				Intent shareIntent = new Intent("android.intent.action.SEND");
				shareIntent.setType("text/plain");
				shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.listening_to, new Object[]{nowPlayingText}));
				shareActionProvider.setShareIntent(shareIntent);
			}
		} else {
			// With sharing off, the share item is removed from the inflated menu.
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.inflateMenu(inflater, menu, true);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		ActivityHooks.cleanUp(this);
		super.onDestroy();
		// Drops both drawables and the view reference once the activity is destroyed.
		if (this.backgroundImage != null) {
			this.backgroundImage.setImageDrawable(null);
			this.backgroundImage.setBackgroundDrawable(null);
			this.backgroundImage = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent replaces the playlist only if it carries one, and it shows a track only for
		// an index other than -1.
		if (intent != null) {
			setIntent(intent);
			Playlist newPlaylist = (Playlist)intent.getParcelableExtra("PLAYLIST");
			if (newPlaylist != null) {
				this.playlist = newPlaylist;
			}
			int index = intent.getIntExtra("TRACK_INDEX", -1);
			if (index != -1) {
				playTrack(index);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		// Stop is sent whenever the service holds this playlist, even if it is on another track.
		case R.id.stop: {
			if (isPlaylistPlaying()) {
				Intent stopAudioServiceIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.STOP", null, this, AudioService.class);
				startService(stopAudioServiceIntent);
			}
			break;
		}
		case R.id.preferences: {
			Intent prefIntent = new Intent(this, PodcastPreferences.class);
			startActivity(prefIntent);
			break;
		}
		case R.id.download: {
			if (this.audioCacheService != null) {
				// The options-menu download never autoplays, unlike context item 11.
				this.audioCacheService.downloadFile(getCurrentFileUrl(), false, false);
			} else {
				Intent downloadIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false);
				startService(downloadIntent);
			}
			break;
		}
		case R.id.cancel_download: {
			if (this.audioCacheService != null) {
				this.audioCacheService.cancelDownload(getCurrentFileUrl());
			}
			break;
		}
		// Jumps to the playlist's current index; a toast is shown when there is no current track
		// or no playlist.
		case R.id.goto_current_track: {
			if (this.playlist != null) {
				int currentIndex = this.playlist.getCurrentIndex();
				if (currentIndex != -1) {
					playTrack(currentIndex);
				} else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			break;
		}
		case R.id.rewind: {
			if (isPlaylistPlaying()) {
				this.audioService.seekTo(0);
				if ((this.audioCacheService != null) && (this.playlist != null)) {
					AudioItem currentItem = this.playlist.getCurrentItem();
					if (currentItem != null) {
						this.audioCacheService.setItemProgress(currentItem.getUri(), 0);
					}
				}
				if ((getSeekBar() != null) && (isCurrentTrackActive())) {
					this.seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			break;
		}
		case R.id.delete: {
			if (this.audioCacheService != null) {
				this.audioCacheService.deleteItem(getCurrentFileUrl());
			} else {
				Intent deleteIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DELETE", null, this, AudioCacheService.class);
				deleteIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				startService(deleteIntent);
			}
			break;
		}
		default: {
			if ((!ActionBarHelper.handleOptionsItem(this, item)) && (!super.onOptionsItemSelected(item))) {
				flag = false;
			}
			break;
		}
		}
		return flag;
	}

	@Override
	protected void onPause() {
		ActivityHooks.pauseAll();
		ActivityHooks.trackPause(this);
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Unlike updateMenuVisibility, this sets visibility on every menu preparation, and cancel
		// here also covers QUEUED through isDownloading.
		if (this.gotoCurrentTrackItem != null) {
			if ((this.playlist != null) && (this.audioService != null)) {
				boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
				int currentIndex = this.playlist.getCurrentIndex();
				gotoCurrentTrackItem.setVisible((samePlaylist) && (currentIndex != -1) && (currentIndex != this.trackIndex));
			} else {
				gotoCurrentTrackItem.setVisible(false);
			}
		}
		if (this.audioCacheService != null && this.playlist != null) {
			String url = getCurrentFileUrl();
			AudioItem currentTrack = this.playlist.getItem(this.trackIndex);
			boolean okToDownload = currentTrack != null && currentTrack.isRemote()
					&& !this.audioCacheService.isCached(url);
			if (this.downloadItem != null) {
				downloadItem.setVisible(okToDownload && isDownloadable(url));
			}
			if (this.cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(okToDownload && isDownloading(url));
			}
			if (this.deleteItem != null) {
				deleteItem.setVisible(this.audioCacheService.isCached(getCurrentFileUrl()));
			}
		} else {
			if (this.downloadItem != null) {
				downloadItem.setVisible(false);
			}
			if (this.cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(false);
			}
			if (this.deleteItem != null) {
				deleteItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.trackResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same key.
		outState.putInt("Track", this.trackIndex);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.trackStart(this);
		// The playlist is taken from the intent only while the field is null; later starts reuse
		// it and show trackIndex again.
		if (this.playlist == null) {
			this.playlist = (Playlist)getIntent().getParcelableExtra("PLAYLIST");
		}
		if (this.playlist != null) {
			if (this.trackIndex != -1) {
				playTrack(this.trackIndex);
			} else {
				Intent intent = getIntent();
				if (intent != null) {
					int index = intent.getIntExtra("TRACK_INDEX", -1);
					if (index != -1) {
						playTrack(index);
					}
				}
			}
		}
		// The play mode is read again on each start, so a preference change applies after
		// returning from PodcastPreferences.
		this.playMode = PodcastPreferences.getPlayMode(this);
		if ((!this.audioServiceBound) && (!this.audioServiceBinding)) {
			this.audioServiceBinding = true;
			Intent audioServiceIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.START", null, this, AudioService.class);
			audioServiceIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
			bindService(audioServiceIntent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if ((!this.cacheServiceBound) && (!this.cacheServiceBinding)) {
			this.cacheServiceBinding = true;
			Intent startAudioCacheService = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(startAudioCacheService, this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is created and registered only while its field is null. onStop unregisters
		// it and nulls the field, so each started period has one registration.
		if (this.audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.broadcast.STATE_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.POSITION_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.TRACK_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.audioServiceReceiver = new EpisodeAudioServiceReceiver(this);
			if (this.audioServiceReceiver != null) {
				registerReceiver(this.audioServiceReceiver, filter);
			}
		}
		if (this.fileDownloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.fileDownloaderReceiver = new EpisodeFileDownloaderReceiver(this);
			if (this.fileDownloaderReceiver != null) {
				registerReceiver(this.fileDownloaderReceiver, filter);
			}
		}
		if (this.audioCacheReceiver == null) {
			IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.LOADED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DELETED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			this.audioCacheReceiver = new EpisodeAudioCacheServiceReceiver(this);
			if (this.audioCacheReceiver != null) {
				registerReceiver(this.audioCacheReceiver, filter);
			}
		}
		// Does nothing here unless the audio service is already bound.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The cache is saved before unbinding: directly while bound, otherwise through a
		// SAVE_CACHE intent with the same file name.
		if (this.audioCacheService != null) {
			this.audioCacheService.startSave(AUDIO_CACHE_FILENAME);
		} else { // ask the cache service to save the cache
			Intent saveIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.SAVE_CACHE", null, this, AudioCacheService.class);
			saveIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", AUDIO_CACHE_FILENAME);
			startService(saveIntent);
		}
		if (this.audioServiceBound) {
			unbindService(this.audioServiceConnection);
			this.audioServiceBound = false;
			this.audioServiceBinding = false;
			this.audioService = null;
		}
		if (this.cacheServiceBound) {
			unbindService(this.cacheServiceConnection);
			this.cacheServiceBound = false;
			this.cacheServiceBinding = false;
			this.audioCacheService = null;
		}
		if (this.audioServiceReceiver != null) {
			unregisterReceiver(this.audioServiceReceiver);
			this.audioServiceReceiver = null;
		}
		if (this.fileDownloaderReceiver != null) {
			unregisterReceiver(this.fileDownloaderReceiver);
			this.fileDownloaderReceiver = null;
		}
        if (this.audioCacheReceiver != null) {
        	unregisterReceiver(this.audioCacheReceiver);
        	this.audioCacheReceiver = null;
        }
		// Clearing these makes updateStatusText, setStatusText and getSeekBar search the layout
		// again on their next call.
		this.statusText = null;
		this.seekBar = null;
		ActivityHooks.releaseAll();
	}
}
