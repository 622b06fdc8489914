/*
 * Plays the shared Playlist's episodes through one MediaPlayer at a time, driven by action intents
 * in onStartCommand and by the player's prepared, completion and error callbacks. Every playback
 * request goes through play, which either resumes the held track or calls prepare to choose the
 * cached file, an asset under the playlist's folder, or the URI. Every state change passes through
 * setState, which mirrors it into the playlist and the cache entry, runs the position ticker while
 * playing, and broadcasts STATE_CHANGED. The cache service is bound in onCreate and stays null
 * until it connects, so playback before that point never uses the cache.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Plays the playlist's episodes with MediaPlayer: from the audio cache when it holds the file,
 * else from the device, the assets or the network. The playlist's current index and player state
 * follow what the service does, and the screens follow its broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String PACKAGE = "com.garvalix.sindhi.translation.mp3.islamic";
	private static final String ACTION_PLAY = PACKAGE + ".audio.action.PLAY";
	private static final String ACTION_PAUSE = PACKAGE + ".audio.action.PAUSE";
	private static final String ACTION_STOP = PACKAGE + ".audio.action.STOP";
	private static final String ACTION_PREV = PACKAGE + ".audio.action.PREV";
	private static final String ACTION_NEXT = PACKAGE + ".audio.action.NEXT";
	private static final String EXTRA = PACKAGE + ".extra.";
	/**
	 * Sent unchanged as the PLAYER_TYPE extra of every STATE_CHANGED broadcast.
	 */
	private static final int PLAYER_TYPE = 2;

	/** The binder onBind returns: AudioServiceConnection takes the service from it. */
	public static class LocalBinder extends Binder {
		private final AudioService service;

		LocalBinder(AudioService service) {
			this.service = service;
		}

		public AudioService getService() {
			return service;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself every 1000 ms only while the state is Playing, so the first tick after a
	 * pause or stop ends the chain. setState removes any pending tick before posting a new one, so
	 * at most one chain runs at a time.
	 */
	private final Runnable positionUpdater = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				broadcastPosition(getPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * Until this connects, and after a disconnect, cache is null, and every use of it checks for
	 * that.
	 */
	private final ServiceConnection cacheConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			cache = ((AudioCacheBinder)binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			cache = null;
		}
	};

	private AudioCacheService cache;
	private MediaPlayer player;
	private Playlist playlist;
	/** The item the player holds or was last asked to play. */
	private AudioItem item;
	/** Where playback starts once the player is prepared (ms). */
	private int seekTo;
	private PlayerState state = PlayerState.Stopped;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private boolean playingFromCache;
	private boolean streaming;

	public String getPlayAction() {
		return ACTION_PLAY;
	}

	public String getPauseAction() {
		return ACTION_PAUSE;
	}

	public String getStopAction() {
		return ACTION_STOP;
	}

	public String getPrevAction() {
		return ACTION_PREV;
	}

	public String getNextAction() {
		return ACTION_NEXT;
	}

	/** The very object given: its current index and player state follow the service. */
	public void setPlaylist(Playlist playlist) {
		// The service's repeat mode and state are pushed in at once, so the new playlist agrees
		// with the service from the start.
		this.playlist = playlist;
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
			playlist.setPlayerState(state);
		}
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	/*
	 * The screens' per-request calls: a track's end goes by the playlist's repeat mode whichever
	 * control started the playback, so these leave the service as it is.
	 */
	public void reset() {
	}

	public void setAutoplay(boolean autoplay) {
	}

	public void setPlaylistMode(boolean playlistMode) {
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public ShuffleMode getShuffleMode() {
		return (playlist != null) ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	public AudioItem getCurrentItem() {
		return (playlist != null) ? playlist.getCurrentItem() : null;
	}

	public int getTrackIndex() {
		return (playlist != null) ? playlist.getCurrentIndex() : -1;
	}

	public String getNowPlayingText() {
		AudioItem current = getCurrentItem();
		return (current != null) ? current.getTitle() : getString(R.string.no_track);
	}

	public PlayerState getState() {
		return state;
	}

	public boolean isActive() {
		return state != PlayerState.Stopped;
	}

	public boolean isPlaying() {
		return state == PlayerState.Playing;
	}

	public boolean isPaused() {
		return state == PlayerState.Paused;
	}

	public boolean isPreparing() {
		return state == PlayerState.Preparing;
	}

	public boolean isPrepared() {
		return (state == PlayerState.Playing) || (state == PlayerState.Paused);
	}

	public boolean isPlayingFromCache() {
		return playingFromCache;
	}

	public boolean isStreaming() {
		return streaming;
	}

	/** In ms; 0 when not prepared. */
	public int getPosition() {
		// In the other states the player is null or not yet prepared, and reading its position is
		// not allowed.
		return isPrepared() ? player.getCurrentPosition() : 0;
	}

	/** In ms; 0 when not prepared. */
	public int getDuration() {
		return isPrepared() ? player.getDuration() : 0;
	}

	public void seekTo(int position) {
		if (isPrepared()) {
			player.seekTo(position);
			// Broadcast at once so the screens move without waiting for the next one-second tick.
			broadcastPosition(position);
		}
	}

	/**
	 * Makes the track the playlist's current one and plays it from seekTo (ms; -1 for where it
	 * is). The track the player already holds resumes; any other is prepared anew.
	 */
	private void play(int index, int seekTo) {
		AudioItem next = (playlist != null) ? playlist.getItem(index) : null;
		if (next == null) {
			return;
		}
		// The current index moves even when the track then turns out to be unplayable or fails.
		playlist.setCurrentTrack(index);
		boolean sameTrack = AudioItem.isSameItem(next, item);
		if (!sameTrack) {
			// setState only ever updates the current item, so the outgoing item is marked STOPPED
			// here, before item is replaced.
			if ((cache != null) && (item != null)) {
				cache.setItemStatus(item.getUri(), DownloadStatus.STOPPED);
			}
			item = next;
			sendBroadcast(createBroadcast("TRACK_CHANGED").putExtra(EXTRA + "TRACK_INDEX", index));
			sendBroadcast(createBroadcast("NOW_PLAYING_TEXT_CHANGED"));
		}
		if (next.isUnplayable()) {
			stop();
		} else if (sameTrack && isPrepared()) {
			// This is the resume path for the held track. Paused at 30000 ms with seekTo -1, it
			// resumes at 30000; with seekTo 0, it restarts.
			if (seekTo >= 0) {
				player.seekTo(seekTo);
			}
			player.start();
			setState(PlayerState.Playing);
		} else {
			prepare(next, seekTo);
		}
	}

	private void prepare(AudioItem next, int seekTo) {
		// Releasing the old player first keeps at most one MediaPlayer alive and ends its
		// callbacks.
		releasePlayer();
		this.seekTo = seekTo;
		String uri = next.getUri();
		String cachedPath = ((cache != null) && cache.isCached(uri)) ? cache.getItemPath(uri) : null;
		// A cache entry counts only if its file is still on disk; otherwise playback falls back to
		// the item's own source.
		playingFromCache = (cachedPath != null) && new File(cachedPath).exists();
		streaming = !playingFromCache && next.isRemote();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			if (playingFromCache) {
				player.setDataSource(cachedPath);
			} else if (next.isAsset()) {
				String folder = playlist.getFolder();
				// With folder "tracks" and URI "a.mp3" this opens "tracks/a.mp3"; an empty folder
				// opens "a.mp3".
				AssetFileDescriptor fd = getAssets().openFd((folder.length() > 0) ? folder + "/" + uri : uri);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// MediaPlayer's setDataSource lets the caller close the descriptor as soon as the
				// call returns.
				fd.close();
			} else {
				player.setDataSource(uri);
			}
			// Playback starts later, in onPrepared; the state stays Preparing until then.
			player.prepareAsync();
			setState(PlayerState.Preparing);
		} catch (IOException | IllegalArgumentException e) {
			fail();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only a positive position seeks, so both -1 and 0 start a freshly prepared track from its
		// beginning.
		if (seekTo > 0) {
			mp.seekTo(seekTo);
		}
		mp.start();
		setState(PlayerState.Playing);
	}

	/** Goes on by the repeat mode (the playlist's advance), else stops. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if ((playlist != null) && playlist.advance(AdvanceMode.AUTO)) {
			// The state is still Playing at completion. So when advance keeps the same index, play
			// takes its resume branch and restarts the held player at 0 rather than preparing it
			// again.
			play(playlist.getCurrentIndex(), 0);
		} else {
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion and advance the playlist.
		return true;
	}

	/** Stops, then tells the screens which track failed. */
	private void fail() {
		stop();
		// play sets item before any prepare, so the message names the track that failed.
		sendBroadcast(createBroadcast("ERROR").putExtra(EXTRA + "ERROR_MESSAGE", getString(R.string.error_playing, item.getTitle())));
	}

	private void pause() {
		// A pause while Preparing, Paused or Stopped is ignored.
		if (isPlaying()) {
			player.pause();
			setState(PlayerState.Paused);
		}
	}

	private void stop() {
		releasePlayer();
		// Stopping keeps the playlist's index and item. A later PLAY without TRACK_INDEX therefore
		// prepares that track again from its start.
		setState(PlayerState.Stopped);
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void setState(PlayerState state) {
		this.state = state;
		if (playlist != null) {
			playlist.setPlayerState(state);
		}
		// The cache keeps what the player does with the item; the screens read it back.
		if ((cache != null) && (item != null) && (state != PlayerState.Preparing)) {
			cache.setItemStatus(item.getUri(), (state == PlayerState.Paused) ? DownloadStatus.PAUSED
					: (state == PlayerState.Stopped) ? DownloadStatus.STOPPED
					: playingFromCache ? DownloadStatus.PLAYING : DownloadStatus.STREAMING);
		}
		handler.removeCallbacks(positionUpdater);
		if (state == PlayerState.Playing) {
			handler.post(positionUpdater);
		}
		Intent intent = createBroadcast("STATE_CHANGED");
		intent.putExtra(EXTRA + "STATE", state.name());
		intent.putExtra(EXTRA + "PLAYER_TYPE", PLAYER_TYPE);
		intent.putExtra(EXTRA + "CURRENT_ITEM", getCurrentItem());
		sendBroadcast(intent);
	}

	private void broadcastPosition(int position) {
		Intent intent = createBroadcast("POSITION_CHANGED");
		// FILE carries the item's URI so receivers can tell which track the position belongs to.
		intent.putExtra(EXTRA + "FILE", (item != null) ? item.getUri() : null);
		intent.putExtra(EXTRA + "SEEK_POSITION", position);
		sendBroadcast(intent);
	}

	private Intent createBroadcast(String name) {
		Intent intent = new Intent(PACKAGE + ".broadcast." + name);
		// An intent filter matches only when it lists every category of the intent, so receivers
		// of these broadcasts must declare DEFAULT.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	@Override
	public void onCreate() {
		SharedPreferences preferences = getSharedPreferences(PACKAGE + ".SoundBoardActivity", Context.MODE_PRIVATE);
		String mode = preferences.getString("REPEAT_MODE", null);
		// Restores the repeat mode saved under REPEAT_MODE; when none is stored, the mode is OFF.
		repeatMode = (mode != null) ? RepeatMode.valueOf(mode) : RepeatMode.OFF;
		Intent intent = new Intent(PACKAGE + ".AudioCache.action.START", null, this, AudioCacheService.class);
		bindService(intent, cacheConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = (intent != null) ? intent.getAction() : null;
		if (ACTION_PLAY.equals(action)) {
			// PLAY without TRACK_INDEX uses the current index. Without SEEK_TO it passes -1, which
			// keeps the held track's position.
			int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", getTrackIndex());
			play(index, intent.getIntExtra(EXTRA + "SEEK_TO", -1));
		} else if (ACTION_PAUSE.equals(action)) {
			pause();
		} else if (ACTION_STOP.equals(action)) {
			stop();
		} else if (ACTION_PREV.equals(action)) {
			// The playlist moves first; when it reports no move, nothing plays.
			if ((playlist != null) && playlist.skipPrevious()) {
				play(playlist.getCurrentIndex(), 0);
			}
		} else if (ACTION_NEXT.equals(action)) {
			if ((playlist != null) && playlist.advance(AdvanceMode.MANUAL)) {
				play(playlist.getCurrentIndex(), 0);
			}
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// start intents are still pending. A null intent is handled above all the same.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called when clients bind again.
		return false;
	}

	@Override
	public void onDestroy() {
		// Removing the ticker first keeps position broadcasts from being posted after the service
		// is destroyed.
		handler.removeCallbacks(positionUpdater);
		releasePlayer();
		unbindService(cacheConnection);
		cache = null;
	}
}
