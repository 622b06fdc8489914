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

/**
 * Episode screen for one playlist track. It shows the track's metadata, binds to the audio and
 * cache services, and mirrors their broadcasts into the seek bar, status line and menus. onStop
 * nulls both service references, so every use checks them for null first.
 */
public class Podcast7389_Episode extends SherlockActivity {

	/**
	 * Name the cache is saved under in onStop. The cache receiver reacts to a LOADED broadcast
	 * only when it carries this same name.
	 */
	static final String AUDIO_CACHE_FILENAME = "Podcast7389_cache.dat";

	private View buttonsView;
	private TextView statusText;
	ProgressBar downloadProgressBar;
	private TextView totalTimeText;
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

	Playlist playlist;
	/**
	 * -1 means no track is shown. The value is saved in the state bundle under "Track".
	 */
	int trackIndex = -1;
	/**
	 * Position of this podcast in R.array.activity_classes, found in onCreate. It stays -1 when
	 * there is no match.
	 */
	int activityClassIndex = -1;
	private boolean shareMenuEnabled = false;

	boolean audioServiceBound;
	/**
	 * Set as soon as bindService is requested, so onStart does not bind a second time before the
	 * connection arrives. onStop clears it.
	 */
	boolean audioServiceBinding;
	boolean playerBindingPending;

	boolean cacheServiceBound;
	boolean cacheServiceBinding;

	AudioService audioService;
	AudioCacheService audioCacheService;

	private MenuItem gotoCurrentTrackItem;

	/**
	 * Replaced from the preferences on every onStart.
	 */
	PlayMode playMode = PlayMode.STREAM;

	final Handler handler;

	private PauseClickListener pauseClickListener;
	private PlayClickListener playClickListener;

	private ProgressUpdater progressUpdater;
	Runnable progressRunnable;

	/**
	 * Listeners and connections are created once. unbindService must get the same
	 * ServiceConnection instance that was bound.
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
	 * Looks the view up lazily because onStop nulls seekBar and the lookup has to run again after
	 * a restart.
	 */
	final SeekBar getSeekBar() {
		if (this.seekBar == null) {
			this.seekBar = ((SeekBar)findViewById(R.id.seekbar));
		}
		return this.seekBar;
	}

	/**
	 * A cache status wins over the fallback unless it is NONE or no cache service is bound. For
	 * example, an item the cache reports as DOWNLOADING shows DOWNLOADING even while the player is
	 * playing it.
	 */
	final DownloadStatus resolveStatus(String paramString, DownloadStatus paramDownloadStatus) {
		DownloadStatus localDownloadStatus = DownloadStatus.NONE;
		if (this.audioCacheService != null) {
			localDownloadStatus = this.audioCacheService.getItemStatus(paramString);
		}
		if (localDownloadStatus == DownloadStatus.NONE) {
			localDownloadStatus = paramDownloadStatus;
		}
		return localDownloadStatus;
	}

	/**
	 * Shows the item at the given index. With no playlist, or no item at that index, nothing
	 * changes, including trackIndex.
	 */
	void playTrack(int paramInt) {
		if (this.playlist != null) { 	// playlist is not null
			AudioItem localAudioItem = this.playlist.getItem(paramInt);
			if (localAudioItem != null) { // current track is not null
				this.trackIndex = paramInt;
				String artistText = "";
				String title = localAudioItem.getTitle();
				String description = localAudioItem.getDescription();
				String dateText = "";
				// A parsable date is shown as relative time. An unparsable one is shown as raw
				// text. An empty one hides the date view.
				if ((localAudioItem.getPubDate() != null) && (localAudioItem.getPubDate().length() > 0)) {
					Date pubDate = DateParser.parse(localAudioItem.getPubDate());
					Date nowDate = new Date();
					if (pubDate != null) {
						// The minimum resolution of 60000 ms means times are reported in whole
						// minutes at the finest.
						dateText = DateUtils.getRelativeTimeSpanString(pubDate.getTime(), nowDate.getTime(), 60000L, 327680)
								.toString();
					} else {
						dateText = localAudioItem.getPubDate();
					}
				}
				TextView titleText = (TextView)findViewById(R.id.title_text);
				if (titleText != null) {
					titleText.setText(title);
				}
				TextView trackText = (TextView)findViewById(R.id.track_text);
				if ((this.trackIndex == -1) || (this.playlist == null)) {
					if (trackText != null) {
						trackText.setVisibility(8);// setting invisible
					}
				} else {
					// Track numbers are shown 1-based: index 0 in a 12-item playlist is passed as
					// 1 and 12.
					String trackTextValue = getString(R.string.x_of_y,
							new Object[]{Integer.valueOf(1 + this.trackIndex), // 1-based track number
									Integer.valueOf(this.playlist.getItemCount())}); // total count
					if (trackText != null) {
						trackText.setText(trackTextValue);
						trackText.setVisibility(0); // setting visible
					}
				}
				TextView dateTextView = (TextView)findViewById(R.id.date_text);
				if ((dateText == null) || (dateText.length() <= 0)) {
					if (dateTextView != null) {
						// 8 is View.GONE, so the view also gives up its space in the layout.
						dateTextView.setVisibility(8);
					}
				} else {
					if (dateTextView != null) {
						dateTextView.setText(dateText);
						dateTextView.setVisibility(0);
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
				// artistText stays empty in this method, so the artist heading, line and text take
				// the hidden branch.
				boolean hasArtistText = artistText.length() > 0;
				artistHeading = (TextView)findViewById(R.id.artist_heading);
				View artistLine = findViewById(R.id.artist_line);
				TextView artistFullText = (TextView)findViewById(R.id.artist_text);
				if (hasArtistText) {
					if (artistHeading != null) {
						artistHeading.setVisibility(0);
					}
					if (artistLine != null) {
						artistLine.setVisibility(0);
					}
					if (artistFullText != null) {
						artistFullText.setText(artistText);
						artistFullText.setVisibility(0);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(8);
					}
					if (artistLine != null) {
						artistLine.setVisibility(8);
					}
					if (artistFullText != null) {
						artistFullText.setVisibility(8);
					}
				}

				// Cached status and saved position are applied before the duration. A positive
				// saved position moves the seek bar.
				updateStatusForFile(localAudioItem.getUri());
				updateProgressForFile(localAudioItem.getUri());

				// Item duration is in seconds while the seek bar works in milliseconds: 300 s
				// gives a max of 300000. With a duration of 0 the previous max stays until
				// updateSeekBar sets the player's duration.
				if (localAudioItem.getDuration() > 0) {
					setTotalTimeText(FormatHelper.formatDuration(localAudioItem.getDuration()));
					if (getSeekBar() != null) {
						this.seekBar.setMax(1000 * localAudioItem.getDuration());
					}
				}
				updateMenuVisibility();
				updateDownloadMenus();

				// These branches match the STATE_CHANGED handling in AudioServiceReceiver. Keep
				// the two in step.
				if (this.audioService != null) {
					updatePlayPauseButtons(this.audioService.isPlaying());
					PlayerState localPlayerState = this.audioService.getState();
					if (localPlayerState == PlayerState.Playing) {
						updateSeekBar();
						stopProgressUpdates();
						String currentFileUrl = getCurrentFileUrl();
						DownloadStatus resolvedStatus = DownloadStatus.PLAYING;
						DownloadStatus status = resolveStatus(currentFileUrl, resolvedStatus);
						updateStatusText(status);
					} else if (localPlayerState == PlayerState.Paused) {
						startProgressUpdates();
						updateStatusText(DownloadStatus.PAUSED);
					} else if (localPlayerState == PlayerState.Stopped) {
						resetProgress();
						stopProgressUpdates();
						updateStatusText(resolveStatus(getCurrentFileUrl(), DownloadStatus.STOPPED));
					} else if (localPlayerState == PlayerState.Preparing) {
						stopProgressUpdates();
						if (this.playlist != null) {
							AudioItem trackItem = this.playlist.getItem(this.trackIndex);
							// Buffering is shown only for a remote item the cache does not yet
							// hold.
							if ((trackItem != null) && (trackItem.isRemote()) &&
									((this.audioCacheService == null) ||
											(!this.audioCacheService.isCached(trackItem.getUri())))) {
								setStatusText(getString(R.string.buffering));
							}
						}

					}
				}
				String playedArguments = "Podcast (" + ActionBarHelper.getTitleForIndex(this, this.activityClassIndex) + ")";
			}
		}
	}

	/**
	 * startService keeps the service running after this activity unbinds. Binding happens only
	 * once. Once bound, only the seek bar is refreshed.
	 */
	void startPlaybackService(Intent paramIntent) {
		startService(paramIntent);
		if (!this.audioServiceBound) {
			this.audioServiceBinding = true;
			bindService(paramIntent, this.audioServiceConnection, BIND_AUTO_CREATE);
		} else {
			updateSeekBar();
		}
	}

	/**
	 * Skips an id that is already present, so repeated calls never duplicate an entry.
	 */
	private static void addMenuItem(ContextMenu paramContextMenu, int paramInt1, int paramInt2) {
		if (paramContextMenu.findItem(paramInt1) == null) {
			paramContextMenu.add(Menu.NONE, paramInt1, Menu.NONE, paramInt2);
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
			// Position is -1 when no audio service is bound. In that case only the status is
			// stored.
			if (position != -1) {
				this.audioCacheService.updateItem(fileUrl, position, status);
			} else {
				this.audioCacheService.setItemStatus(fileUrl, status);
			}
		}
	}

	/**
	 * STOPPED and READY clear the status line instead of showing their text.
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
	 * carries the seek bar position in ms, and the same value is passed to setItemSize for the
	 * item's URL.
	 */
	void startPlayback(PlayMode paramPlayMode) {
		if (this.playlist != null && this.playlist.isValidIndex(this.trackIndex)) {
			// The service gets the playlist and a reset before the PLAY intent reaches it.
			if (this.audioService != null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.reset();
				this.audioService.setPlaylistMode(true);
			}
			AudioItem localAudioItem = this.playlist.getItem(this.trackIndex);
			

			if (localAudioItem != null) {
				if ((localAudioItem.isLocalFile()) || (localAudioItem.isLiveStream())) {
					Intent localIntent3 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, this, AudioService.class);
					localIntent3.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", this.trackIndex);
					localIntent3.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
					int i2 = getSeekPosition();
					localIntent3.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_TO", i2);
					if (this.audioCacheService != null) {
						this.audioCacheService.setItemSize(localAudioItem.getUri(), i2);
					}
					updateStatusText(DownloadStatus.PLAYING);
					startPlaybackService(localIntent3);
				} else if ((!localAudioItem.isUnplayable()) && (localAudioItem.isRemote())) {
					if (this.audioCacheService != null) {
						if (this.audioCacheService.isCached(localAudioItem.getUri())) {
							Intent localIntent2 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, this, AudioService.class);
							localIntent2.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", this.trackIndex);
							localIntent2.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
							int j = getSeekPosition();
							localIntent2.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_TO", j);
							this.audioCacheService.setItemSize(localAudioItem.getUri(), j);
							// Shows STREAMING when the service is already streaming this very
							// file.
							if ((this.audioService == null) || (this.audioService.getCurrentItem() == null) || (!isCurrentFile(this.audioService.getCurrentItem().getUri())) ||
									(!this.audioService.isStreaming())) {
								updateStatusText(DownloadStatus.PLAYING);
							} else {
								updateStatusText(DownloadStatus.STREAMING);
							}
							startPlaybackService(localIntent2);
						} else if (paramPlayMode == PlayMode.STREAM) {
							Intent localIntent1 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, this, AudioService.class);
							localIntent1.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", this.trackIndex);
							localIntent1.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
							int i = getSeekPosition();
							localIntent1.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_TO", i);
							this.audioCacheService.setItemSize(localAudioItem.getUri(), i);
							// Shows PLAYING when the service is already playing this very file
							// from the cache.
							if ((this.audioService == null) || (this.audioService.getCurrentItem() == null) || (!isCurrentFile(this.audioService.getCurrentItem().getUri())) ||
									(!this.audioService.isPlayingFromCache())) {
								updateStatusText(DownloadStatus.STREAMING);
							} else {
								updateStatusText(DownloadStatus.PLAYING);
							}
							startPlaybackService(localIntent1);
						} else if (isDownloadable(localAudioItem.getUri())) {
							String str = localAudioItem.getUri();
							if ((str != null) && (str.length() > 0)) {
								if (StorageUtil.isStorageAvailable()) { // is external storage mounted?
									this.audioCacheService.setItemSize(localAudioItem.getUri(), getSeekPosition());
									// A false return means the download did not start.
									if (!this.audioCacheService.downloadFile(str, false, true)) {
										Toast.makeText(this, R.string.error_unable_to_start_download, 1).show();
									}
								} else {
									Toast.makeText(this, R.string.error_external_storage_not_available, 1).show();
								}
							}
						}
					} else {
						// Remote items need the bound cache service; until it is connected only
						// this toast appears.
						Toast.makeText(this, R.string.error_unable_to_access_cache, 1).show();
					}
				}
			}

		}
	}

	/**
	 * true shows pause and hides play, and makes a tap on the whole buttons area pause. false does
	 * the opposite.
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
			View.OnClickListener localOnClickListener;
			if (forPauseButtons) {
				localOnClickListener = this.pauseClickListener;
			} else {
				localOnClickListener = this.playClickListener;
			}
			this.buttonsView.setOnClickListener(localOnClickListener);
		}
		if (this.playButton != null) {
			this.playButton.setVisibility(forPauseButtons ? 8 : 0);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setVisibility(forPauseButtons == true ? 0 : 8);
		}
	}

	/**
	 * No cache service means false. Statuses other than QUEUED, DOWNLOADING, DOWNLOADED and
	 * PLAYING, such as NONE, CANCELLED or ERROR, allow a new download.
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
	 * True when the service holds this playlist, whatever its track or player state.
	 */
	private boolean isPlaylistPlaying() {
		boolean response = this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
		return response;
	}

	private boolean isDownloading(String paramString) {
		boolean response;
		DownloadStatus localDownloadStatus;
		if (this.audioCacheService != null) {
			localDownloadStatus = this.audioCacheService.getItemStatus(paramString);
			if ((localDownloadStatus != DownloadStatus.QUEUED) && (localDownloadStatus != DownloadStatus.DOWNLOADING)) {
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
	 * True only when the service holds this playlist and its track index equals the one shown
	 * here.
	 */
	boolean isCurrentTrackActive() {
		boolean response = this.audioService != null && this.playlist != null
				&& this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.audioService.getTrackIndex() == this.trackIndex;
		return response;
	}

	/**
	 * A null or empty URL never matches.
	 */
	final boolean isCurrentFile(String url) {
		return url != null && url.length() > 0 && url.equals(getCurrentFileUrl());
	}

	/**
	 * Acts only when the shown track is the service's track. The cache is marked PAUSED before the
	 * PAUSE intent is sent.
	 */
	final void pausePlayback() {
		if (this.audioService != null && this.playlist != null) {
			if ((this.playlist.isSamePlaylist(this.audioService.getPlaylist())) && (this.audioService.getTrackIndex() == this.trackIndex)) {
				if (this.audioCacheService != null) {
					this.audioCacheService.setItemStatus(getCurrentFileUrl(),
							DownloadStatus.PAUSED);
				}
				Intent localIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PAUSE", null, this, AudioService.class);
				startService(localIntent);
			}
		}
	}

	final void setStatusText(String paramString) {
		if (this.statusText == null) {
			this.statusText = (TextView)findViewById(R.id.status_text);
		}
		if (this.statusText != null) {
			this.statusText.setText(paramString);
		}
	}

	/**
	 * Seek bar progress in ms, or 0 when the view is missing.
	 */
	private int getSeekPosition() {
		int i;
		if (getSeekBar() != null) {
			i = this.seekBar.getProgress();
		} else {
			i = 0;
		}
		return i;
	}

	final void updateStatusForFile(String paramString) {
		if (this.audioCacheService != null) {
			updateStatusText(this.audioCacheService.getItemStatus(paramString));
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
	 * Only a positive saved position is applied. 0 leaves the seek bar unchanged.
	 */
	final void updateProgressForFile(String p_url) {
		if (this.audioCacheService != null) {
			int progress = this.audioCacheService.getItemProgress(p_url);
			if ((progress > 0) && (getSeekBar() != null)) {
				this.seekBar.setProgress(progress);
				setCurrentTimeText(FormatHelper.formatMillis(progress));
			}
		}
	}

	/**
	 * "Go to current track" shows while the service plays this playlist and the playlist's current
	 * index differs from the shown track. The menu is invalidated only when visibility actually
	 * changes.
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

	private void setTotalTimeText(String paramString) {
		if (this.totalTimeText == null) {
			this.totalTimeText = ((TextView)findViewById(R.id.time_total));
		}
		if (this.totalTimeText != null) {
			this.totalTimeText.setText(paramString);
		}
	}

	/**
	 * Keeps the download, cancel and delete items in step with the cache without waiting for
	 * onPrepareOptionsMenu. Without a cache service or playlist, all three are hidden. The menu is
	 * rebuilt only if something changed.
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
		// Download actions apply only to remote items the cache does not hold.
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

	final void setCurrentTimeText(String paramString) {
		if (this.currentTimeText == null) {
			this.currentTimeText = ((TextView)findViewById(R.id.time_current));
		}
		if (this.currentTimeText != null) {
			this.currentTimeText.setText(paramString);
		}
	}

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
	 * Always looks the seek bar up again. When the service is prepared on this same track, the
	 * live duration and position in ms are used. Otherwise the position saved in the cache is
	 * restored. Nothing happens while audioService is null.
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
					// While playing, progressRunnable is posted after one second.
					this.seekBar.postDelayed(this.progressRunnable, 1000L);
				}
			} else {
				// restore the position saved in the cache
				AudioItem localAudioItem = null;
				if (this.playlist != null) {
					localAudioItem = this.playlist.getItem(this.trackIndex);
				}
				if ((this.audioCacheService != null) && (localAudioItem != null)) {
					int savedProgress = this.audioCacheService.getItemProgress(localAudioItem.getUri());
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
			// The listener is attached again on every call because the view may have been looked
			// up anew.
			this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
			// Pause shows only when the service is playing and on this track.
			updatePlayPauseButtons(!this.audioService.isPlaying() || !trackMatches ? false : visible);
		}
	}

	/**
	 * The running flag stops a second call from posting a duplicate callback.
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
	 * Does nothing until currentTimeText has been looked up. Otherwise it cancels the pending task
	 * and leaves the current time visible.
	 */
	final void stopProgressUpdates() {
		if ((this.progressUpdater != null) && (this.currentTimeText != null)) {
			ProgressUpdater updater = this.progressUpdater;
			updater.handler.removeCallbacks(updater.task);
			updater.running = false;
			this.currentTimeText.setVisibility(0);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.handleBackPressed(this);
		finish();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem paramMenuItem) {
		boolean flag = true;
		switch (paramMenuItem.getItemId()) {
		default: {
			flag = super.onContextItemSelected(paramMenuItem);
			break;
		}
		// 11 downloads and then plays. 12 only downloads. The last downloadFile argument matches
		// the AUTOPLAY extra of the intent fallback.
		case 11: {
			if (this.audioCacheService != null) {
				this.audioCacheService.downloadFile(getCurrentFileUrl(), false, true);
			} else {
				Intent localIntent4 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				localIntent4.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				localIntent4.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", true);
				startService(localIntent4);
			}
			break;
		}
		case 12: {
			if (this.audioCacheService != null) {
				this.audioCacheService.downloadFile(getCurrentFileUrl(), false, false);
			} else {
				Intent localIntent3 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				localIntent3.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				localIntent3.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false);
				startService(localIntent3);
			}
			break;
		}
		case 13: {
			if (this.audioCacheService != null) {
				this.audioCacheService.cancelDownload(getCurrentFileUrl());
			}
			break;
		}
		// 14 always streams. 15 uses the play mode from the preferences.
		case 14: {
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
		// 18 rewinds. It seeks the service to 0 and stores 0 for the playlist's current item. The
		// seek bar resets only when the shown track is the active one.
		case 18: {
			if (isPlaylistPlaying()) {
				this.audioService.seekTo(0);
				if ((this.audioCacheService != null) && (this.playlist != null)) {
					AudioItem localAudioItem = this.playlist.getCurrentItem();
					if (localAudioItem != null) {
						this.audioCacheService.setItemSize(localAudioItem.getUri(), 0);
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
				Intent localIntent1 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DELETE", null, this, AudioCacheService.class);
				localIntent1.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				startService(localIntent1);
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
			int i = 0;
			for (String activityClass : activityClasses) {
				if ("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389".equals(packagePrefix + activityClass)) {
					this.activityClassIndex = i;
					break;
				}
				i++;
			}
		}

		ActionBar localActionBar = getSupportActionBar();
		if (localActionBar != null) {
			ActionBarHelper.setDisplayHomeAsUpEnabled(localActionBar, true);
			if (this.activityClassIndex >= 0) {
				ActionBarHelper.setTitle(localActionBar, ActionBarHelper.getTitleForIndex(this, this.activityClassIndex));
			} else {
				ActionBarHelper.setTitle(localActionBar, getString(R.string.app_name));
			}
		}
		this.backgroundImage = ((ImageView)findViewById(R.id.background_image));
		if (this.backgroundImage != null) {
			BackgroundImageHelper.loadBackground(this.backgroundImage, getResources());
		}
		View localView2 = findViewById(R.id.background_frosting);
		if (localView2 != null) {
			localView2.setBackgroundColor(2134061875);
		}
		// Restores the track saved in onSaveInstanceState.
		if (savedInstanceState != null) {
			this.trackIndex = savedInstanceState.getInt("Track");
			if ((this.playlist != null) && (this.trackIndex != -1)) {
				playTrack(this.trackIndex);
			}
		}
		if ((this.playlist != null) && (this.trackIndex == -1)) {
			Intent localIntent = getIntent();
			if (localIntent != null) {
				int activityIndex = localIntent.getIntExtra("TRACK_INDEX", -1);
				this.playlist = ((Playlist) localIntent.getParcelableExtra("PLAYLIST"));
				playTrack(activityIndex);
			}
		}
		ActivityHooks.setupContent(this, (LinearLayout)findViewById(R.id.contentLayout));
		// Volume keys adjust the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
		super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
		if (paramContextMenu != null) {
			paramContextMenu.setHeaderTitle(R.string.audio_context_menu_title);
			if ((this.audioCacheService != null) && (this.playlist != null)) {
				AudioItem localAudioItem = this.playlist.getItem(this.trackIndex);
				if ((localAudioItem != null) && (localAudioItem.isRemote())
						&& (!this.audioCacheService.isCached(getCurrentFileUrl()))) {
					if (isDownloadable(getCurrentFileUrl())) {
						addMenuItem(paramContextMenu, 11, R.string.audio_context_menu_download_and_play);
						addMenuItem(paramContextMenu, 12, R.string.audio_context_menu_download);
					}
					if (isDownloading(getCurrentFileUrl())) {
						addMenuItem(paramContextMenu, 13, R.string.audio_context_menu_cancel_download);
					}
					String str = getCurrentFileUrl();
					DownloadStatus localDownloadStatus;
					boolean localBoolean;
					if (this.audioCacheService != null) {
						localDownloadStatus = this.audioCacheService.getItemStatus(str);
						// Streaming is offered only when the item is not already streaming,
						// downloading, downloaded, playing or paused.
						if ((localDownloadStatus != DownloadStatus.STREAMING)
								&& (localDownloadStatus != DownloadStatus.DOWNLOADING)
								&& (localDownloadStatus != DownloadStatus.DOWNLOADED)
								&& (localDownloadStatus != DownloadStatus.PLAYING)
								&& (localDownloadStatus != DownloadStatus.PAUSED)) {
							localBoolean = true;
						} else {
							localBoolean = false;
						}
					} else {
						localBoolean = false;
					}
					if (localBoolean) {
						addMenuItem(paramContextMenu, 14, R.string.audio_context_menu_stream);
					}
					if ((isCurrentTrackActive()) && (this.audioService.isPlaying())) {
						addMenuItem(paramContextMenu, 16, R.string.audio_context_menu_pause);
					}
					if ((isCurrentTrackActive()) && ((this.audioService.isPlaying())
							|| (this.audioService.isPaused()))) {
						addMenuItem(paramContextMenu, 17, R.string.audio_context_menu_stop);
					}
				} else if (this.audioService != null) {
					if ((!isCurrentTrackActive()) || (!this.audioService.isPlaying())) {
						addMenuItem(paramContextMenu, 15, R.string.audio_context_menu_play);
					}
					if ((isCurrentTrackActive()) && (this.audioService.isPlaying())) {
						addMenuItem(paramContextMenu, 16, R.string.audio_context_menu_pause);
					}
					if ((isCurrentTrackActive()) && ((this.audioService.isPlaying())
							|| (this.audioService.isPaused()))) {
						addMenuItem(paramContextMenu, 17, R.string.audio_context_menu_stop);
					}
				} else {
					if ((!isCurrentTrackActive()) || (!this.audioService.isPlaying())) {
						addMenuItem(paramContextMenu, 15, R.string.audio_context_menu_play);
					}
				}
				if ((this.seekBar != null) && (seekBar.getProgress() > 0)) {
					addMenuItem(paramContextMenu, 18, R.string.audio_context_menu_rewind);
				}
				if (this.audioCacheService.isCached(getCurrentFileUrl())) {
					addMenuItem(paramContextMenu, 19, R.string.audio_context_menu_delete);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int paramInt) {
		Dialog localDialog;
		switch (paramInt) {
		// Dialog id 0 is built by DialogFactory. Other ids go to the superclass.
		case 0:
			localDialog = DialogFactory.createDialog(this);
			break;
		default:
			localDialog = super.onCreateDialog(paramInt);
			break;
		}
		return localDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater localMenuInflater = getSupportMenuInflater();
		// load menu resource
		localMenuInflater.inflate(R.menu.podcast_episode_options_menu, menu);

		// References are kept so the visibility can be switched later without rebuilding the menu.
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
					AudioItem localAudioItem = this.playlist.getItem(this.trackIndex);
					if (localAudioItem != null) {
						String trackName = localAudioItem.getTitle();
						String trackArtist = localAudioItem.getArtist();
						String trackAlbum = localAudioItem.getAlbum();
						String pubDate = localAudioItem.getPubDate();
						boolean hasArtist = (trackArtist != null) && (trackArtist.length() > 0);
						boolean hasAlbum = (trackAlbum != null) && (trackAlbum.length() > 0);
						boolean hasPubDate = (pubDate != null) && (pubDate.length() > 0);
						title = trackName;
						// The share text has the form "Title (Artist, Album, date) URL". Missing
						// parts and their separators are dropped. With no artist, album or date it
						// is "Title URL".
						if ((hasArtist) || (hasAlbum) || (hasPubDate)) {
							title = trackName + " (";
							Date date;
							if (hasArtist) {
								
								String paramString = title + trackArtist;
								if (hasAlbum) {
									paramString = paramString + ", " + trackAlbum;
								}
								if(hasPubDate) {
									date = DateParser.parse(pubDate);
									if(date != null) {
										paramString = paramString + ", " + DateUtils.formatDateTime(this, date.getTime(), 524304);
									}
								}
								
								title = paramString;
							} else if (hasAlbum) {
								String paramString = title + trackAlbum;
								if(hasPubDate) {
									date = DateParser.parse(pubDate);
									if(date != null) {
										paramString = paramString + ", " + DateUtils.formatDateTime(this, date.getTime(), 524304);
									}
								}
								
								title = paramString;
							} else if(hasPubDate) {
								date = DateParser.parse(pubDate);
								if(date != null) {
									title = title + DateUtils.formatDateTime(this, date.getTime(), 524304);
								}
							}
							title = title + ")";
						}
						title = title + " ";
						title = title + localAudioItem.getUri();
						nowPlayingText = title;
					}
				} else {
					// Without a playlist the activity title is shared. With a playlist but no
					// item, the text stays empty.
					nowPlayingText = title;
				}
				Intent shareIntent = new Intent("android.intent.action.SEND");
				shareIntent.setType("text/plain");
				shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.listening_to, new Object[]{nowPlayingText}));
				shareActionProvider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		// The common items are inflated after the share item is kept or removed.
		ActionBarHelper.inflateMenu(localMenuInflater, menu, true);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		ActivityHooks.cleanUp(this);
		super.onDestroy();
		// Drops the drawables so the background bitmap is not held by the view.
		if (this.backgroundImage != null) {
			this.backgroundImage.setImageDrawable(null);
			this.backgroundImage.setBackgroundDrawable(null);
			this.backgroundImage = null;
		}
	}

	/**
	 * Keeps the previous playlist when the new intent has none. Shows a track only when an index
	 * is supplied.
	 */
	@Override
	protected void onNewIntent(Intent paramIntent) {
		if (paramIntent != null) {
			setIntent(paramIntent);
			Playlist localPlaylist = (Playlist)paramIntent.getParcelableExtra("PLAYLIST");
			if (localPlaylist != null) {
				this.playlist = localPlaylist;
			}
			int i = paramIntent.getIntExtra("TRACK_INDEX", -1);
			if (i != -1) {
				playTrack(i);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		boolean flag = true;
		switch (paramMenuItem.getItemId()) {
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
		// The options-menu download does not autoplay.
		case R.id.download: {
			if (this.audioCacheService != null) {
				this.audioCacheService.downloadFile(getCurrentFileUrl(), false, false);
			} else {
				Intent localIntent5 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				localIntent5.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				localIntent5.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false);
				startService(localIntent5);
			}
			break;
		}
		case R.id.cancel_download: {
			if (this.audioCacheService != null) {
				this.audioCacheService.cancelDownload(getCurrentFileUrl());
			}
			break;
		}
		case R.id.goto_current_track: {
			if (this.playlist != null) {
				int i = this.playlist.getCurrentIndex();
				// -1 means the playlist has no current track.
				if (i != -1) {
					playTrack(i);
				} else {
					Toast.makeText(this, R.string.no_current_track, 1).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, 1).show();
			}
			break;
		}
		case R.id.rewind: {
			if (isPlaylistPlaying()) {
				this.audioService.seekTo(0);
				if ((this.audioCacheService != null) && (this.playlist != null)) {
					AudioItem localAudioItem = this.playlist.getCurrentItem();
					if (localAudioItem != null) {
						this.audioCacheService.setItemSize(localAudioItem.getUri(), 0);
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
				Intent localIntent1 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DELETE", null, this, AudioCacheService.class);
				localIntent1.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", getCurrentFileUrl());
				startService(localIntent1);
			}
			break;
		}
		default: {
			if ((!ActionBarHelper.handleOptionsItem(this, paramMenuItem)) && (!super.onOptionsItemSelected(paramMenuItem))) {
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
	protected void onPrepareDialog(int paramInt, Dialog paramDialog) {
		super.onPrepareDialog(paramInt, paramDialog);
	}

	/**
	 * Runs before each menu display and repeats the rules of updateDownloadMenus. Here cancel
	 * shows for QUEUED or DOWNLOADING, while updateDownloadMenus shows it only for DOWNLOADING.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu paramMenu) {
		if (this.gotoCurrentTrackItem != null) {
			if ((this.playlist != null) && (this.audioService != null)) {
				boolean j = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
				int i = this.playlist.getCurrentIndex();
				gotoCurrentTrackItem.setVisible((j) && (i != -1) && (i != this.trackIndex));
			} else {
				gotoCurrentTrackItem.setVisible(false);
			}
		}
		if (this.audioCacheService != null && this.playlist != null) {
			String url = getCurrentFileUrl();
			AudioItem currentTrack = this.playlist.getItem(this.trackIndex);
			boolean cachedTrack = currentTrack != null && currentTrack.isRemote()
					&& !this.audioCacheService.isCached(url);
			if (this.downloadItem != null) {
				downloadItem.setVisible(cachedTrack && isDownloadable(url));
			}
			if (this.cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(cachedTrack && isDownloading(url));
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
		return super.onPrepareOptionsMenu(paramMenu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle paramBundle) {
		super.onRestoreInstanceState(paramBundle);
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
		// Read back under the same key in onCreate.
		outState.putInt("Track", this.trackIndex);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.trackStart(this);
		// The playlist comes from the launch intent only when none is held yet.
		if (this.playlist == null) {
			this.playlist = (Playlist)getIntent().getParcelableExtra("PLAYLIST");
			Playlist localPlaylist = this.playlist;
		}
		if (this.playlist != null) {
			if (this.trackIndex != -1) {
				playTrack(this.trackIndex);
			} else {
				Intent localIntent = getIntent();
				if (localIntent != null) {
					int i = localIntent.getIntExtra("TRACK_INDEX", -1);
					if (i != -1) {
						playTrack(i);
					}
				}
			}
		}
		// Read on every start, so changes made in PodcastPreferences apply on return.
		this.playMode = PodcastPreferences.getPlayMode(this);
		// The bound and binding flags together allow one bindService per start/stop cycle.
		if ((!this.audioServiceBound) && (!this.audioServiceBinding)) {
			this.audioServiceBinding = true;
			Intent localAudioServiceIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.START", null, this, AudioService.class);
			localAudioServiceIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
			bindService(localAudioServiceIntent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if ((!this.cacheServiceBound) && (!this.cacheServiceBinding)) {
			this.cacheServiceBinding = true;
			Intent startAudioCacheService = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(startAudioCacheService, this.cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		// Receivers are registered only while null. onStop unregisters them and sets them back to
		// null, so each start registers once.
		if (this.audioServiceReceiver == null) {
			IntentFilter localIntentFilter1 = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.broadcast.STATE_CHANGED");
			localIntentFilter1.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			localIntentFilter1.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.POSITION_CHANGED");
			localIntentFilter1.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.TRACK_CHANGED");
			localIntentFilter1.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.ERROR");
			localIntentFilter1.addCategory("android.intent.category.DEFAULT");
			this.audioServiceReceiver = new EpisodeAudioServiceReceiver(this);
			if (this.audioServiceReceiver != null) {
				registerReceiver(this.audioServiceReceiver, localIntentFilter1);
			}
		}
		if (this.fileDownloaderReceiver == null) {
			IntentFilter localIntentFilter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.DOWNLOADED");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.PROGRESS");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.CANCELLED");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.ERROR");
			localIntentFilter.addCategory("android.intent.category.DEFAULT");
			this.fileDownloaderReceiver = new EpisodeFileDownloaderReceiver(this);
			if (this.fileDownloaderReceiver != null) {
				registerReceiver(this.fileDownloaderReceiver, localIntentFilter);
			}
		}
		if (this.audioCacheReceiver == null) {
			IntentFilter localIntentFilter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADED");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.STATUS_CHANGE");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.LOADED");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADING");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ALREADY_IN_CACHE");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DELETED");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.CANCELLED");
			localIntentFilter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR");
			localIntentFilter.addCategory("android.intent.category.DEFAULT");
			this.audioCacheReceiver = new EpisodeAudioCacheServiceReceiver(this);
			if (this.audioCacheReceiver != null) {
				registerReceiver(this.audioCacheReceiver, localIntentFilter);
			}
		}
		// Does nothing until the audio service connection has set audioService.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saved first, while the cache service reference is still bound. Without it, the save goes
		// as an intent.
		if (this.audioCacheService != null) {
			this.audioCacheService.startSave(AUDIO_CACHE_FILENAME);
		} else { // ask the cache service to save the cache
			Intent localIntent1 = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.SAVE_CACHE", null, this, AudioCacheService.class);
			localIntent1.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME", AUDIO_CACHE_FILENAME);
			startService(localIntent1);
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
		// Forgotten so they are looked up again after the next start.
		this.statusText = null;
		this.seekBar = null;
		ActivityHooks.releaseAll();
	}
}
