/*
 * Shows one podcast playlist as a list and lets the user play, stream, download, delete, share or
 * inspect its tracks. Work is handed to services: playback goes through a bound AudioService,
 * downloads through a bound AudioCacheService, and ringtone setting and playlist load, expand and
 * save through started services. Results come back as broadcasts to four receivers, which onStart
 * registers and onStop unregisters, and onStop also unbinds both services. Most actions read the
 * shared playlist, audioService and audioCacheService fields, and each of these can be null until
 * loading or binding finishes, so almost every path checks for null first. A track-info request
 * stores the item, shows a progress dialog and starts the lookup task from onPrepareDialog. Dialog
 * contents, scroll position and progress flags survive recreation through the saved-state bundle.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

import junit.framework.Assert;

/**
 * A list activity whose list rows are the playlist tracks; onClick dispatches on the clicked view
 * id for the transport, repeat and shuffle controls.
 */
public class Podcast7389 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Dialog id that onCreateDialog turns into a DialogFactory dialog.
	 */
	private static final int PROGRESS_DIALOG_ID = 0;

	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog and onPrepareDialog fills it or
	 * starts its work, keyed on the same values.
	 */
	static final int TRACK_INFO_DIALOG_ID = 2;
	static final int GETTING_TRACK_INFO_DIALOG_ID = 3;
	/**
	 * When true, onPrepareDialog fills the track-info views. It is saved in the bundle, and a
	 * restored true makes onCreate load the playlist with a zero maximum age.
	 */
	boolean showingTrackInfo;
	/**
	 * Inflated when the track-info dialog is first created; onPrepareDialog and
	 * onSaveInstanceState look up its child views, so it stays null until that dialog has been
	 * built.
	 */
	private View trackInfoView;
	
	/**
	 * Track-info values shown in the dialog. A null or empty value hides that row's heading, line
	 * and text rather than showing a blank row, and each value is saved and restored under its own
	 * bundle key.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the track-info scroll view, read in onSaveInstanceState only while the
	 * dialog is showing and restored in onCreate with a default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * The running info lookup, set in onPrepareDialog, cleared when opening an asset fails, and
	 * cancelled in onDestroy.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Item whose info was requested from the context menu. onPrepareDialog reads it to choose the
	 * lookup task. It is saved as "GettingTrackInfo", and a restored non-null value makes onCreate
	 * load the playlist with a zero maximum age.
	 */
	AudioItem pendingTrackInfoItem;

	/**
	 * Context-menu group ids. onCreateContextMenu adds each entry with one of these as its group
	 * and the list position as its item id, and onContextItemSelected switches on the group, so
	 * the values need only be distinct, not contiguous.
	 */
	private static final int CONTEXT_MENU_SET_RINGTONE = 1;
	private static final int CONTEXT_MENU_SET_NOTIFICATION_SOUND = 2;
	private static final int CONTEXT_MENU_SET_ALARM_SOUND = 3;
	private static final int CONTEXT_MENU_SHARE = 4;
	private static final int CONTEXT_MENU_GET_TRACK_INFO = 6;
	private static final int CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	private static final int CONTEXT_MENU_DOWNLOAD = 12;
	private static final int CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
	private static final int CONTEXT_MENU_STREAM = 14;
	private static final int CONTEXT_MENU_PAUSE = 16;
	private static final int CONTEXT_MENU_STOP = 17;
	private static final int CONTEXT_MENU_REWIND = 18;
	private static final int CONTEXT_MENU_PLAY = 15;
	private static final int CONTEXT_MENU_DELETE = 19;

	/**
	 * Found lazily by setTrackTitle. playTrack and onStop reset it to null so the next call looks
	 * the view up again.
	 */
	private TextView trackTitleView;
	SeekBar seekBar;
	TextView timeCurrentView;
	private ImageView backgroundImage;
	/**
	 * Last text given to setTrackTitle; saved as "StatusText" and reapplied in onCreate after
	 * recreation.
	 */
	private String statusText;

	/**
	 * The playlist the list shows. It stays null until onCreate builds one or a loaded one is set,
	 * so callers check it first.
	 */
	Playlist playlist;
	/**
	 * Index of this class in R.array.activity_classes. It is -1 until onCreate finds a match and
	 * is then used to select the navigation item and as the share fallback title.
	 */
	int activityIndex = -1;

	/**
	 * Refreshed from PodcastPreferences each time onStart runs.
	 */
	private PlayMode playMode = PlayMode.STREAM;
	/**
	 * Created once by setRepeatMode and reused, so quick repeated taps replace the text of one
	 * toast instead of queuing several.
	 */
	private Toast toast = null;
	/**
	 * List view state taken from the bundle in onRestoreInstanceState and held until onResume
	 * applies it to the list, then cleared so it is applied once.
	 */
	private Parcelable listState;
	AudioCacheService audioCacheService;
	AudioService audioService;
	/**
	 * Each service has a bound/binding pair: binding is set as soon as bindService is called so a
	 * second start does not bind twice, and bound is what onStop checks before unbinding.
	 */
	boolean audioCacheBound = false;
	boolean audioCacheBinding = false;
	private PodcastAudioCacheServiceReceiver audioCacheReceiver;
	private PodcastAudioServiceReceiver audioServiceReceiver;
	private PodcastSetRingtoneReceiver setRingtoneReceiver;
	private PodcastPlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Ringtone, notification and alarm actions in onContextItemSelected do nothing unless the
	 * matching flag is true; all three start false.
	 */
	private boolean ringtoneAvailable = false;
	private boolean notificationAvailable = false;
	private boolean alarmAvailable = false;
	/**
	 * Gates both adding the Share context entry and acting on it.
	 */
	private boolean shareEnabled = true;
	boolean audioServiceBound = false;
	boolean audioServiceBinding = false;
	/**
	 * When false, onCreateOptionsMenu removes the share item from the options menu.
	 */
	private boolean showShareAction = false;
	/**
	 * True when a saved playlist exists. It drives the reload in onRestart and the save in onStop,
	 * and it is kept across recreation in the bundle.
	 */
	private boolean playlistIsExpandable;
	/**
	 * Refresh menu item, or null when the menu is not built yet or refresh was removed;
	 * showProgress and hideProgress swap its action view.
	 */
	private MenuItem refreshItem;
	/**
	 * Set when progress is requested before refreshItem exists; onCreateOptionsMenu replays
	 * showProgress once the item is found.
	 */
	private boolean progressPending;
	boolean expandingPlaylist = false;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; set when a saved playlist
	 * exists.
	 */
	private boolean needRefreshAction;
	/**
	 * Added to list positions to get playlist indices in onCreateContextMenu,
	 * onContextItemSelected and onListItemClick.
	 */
	private int playlistOffset;
	CacheLoadTask cacheLoadTask;
	AudioCacheStore playlistListener;
	/**
	 * Set true in onRetainNonConfigurationInstance and reset to false in onPause.
	 */
	private boolean configRetained;

	/**
	 * Used in onPrepareDialog to post error runnables so they run after the dialog preparation
	 * returns, not inside it.
	 */
	private final Handler handler = new Handler();
	private ProgressUpdater listenerHelper = new ProgressUpdater(new ProgressCallback(this));
	Runnable updateRunnable = new UpdateRunnable(this);
	
	/**
	 * One connection object per service, reused for every bind and unbind; unbindService must
	 * receive the same instance that bindService was given.
	 */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
	private ServiceConnection audioCacheServiceConnection = new AudioCacheConnection(this);
	
	/**
	 * Builds share text for an item as "title (artist, album, date) uri", leaving out empty parts,
	 * and wraps it in R.string.listening_to. Example: title "Track A", artist "B", no album, no
	 * year gives "Track A (B) " followed by the uri. An item with no title yields just its uri,
	 * and a null item or one with neither title nor uri returns "" so callers can fall back to
	 * another label.
	 */
	private String buildTrackLabel(AudioItem item) 
	{
		String label = "";
			
		if(item != null) {
			String title = item.getTitle();
			if(title != null && (title.length() > 0)) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean has_artist = ((artist != null) && (artist.length() > 0));
				boolean has_album = ((album != null) && (album.length() > 0));
				boolean has_year = ((year != null) && (year.length() > 0));
				// Parentheses are added only when at least one of artist, album or year is
				// present; otherwise the title stands alone before the uri.
				if(has_artist || has_album || has_year) {
					String metadata = title + " (";
					if(has_artist) {
						metadata += artist;
						if(has_album) {
							metadata += ", " + album;
						}
						if(has_year) {
							// The year string goes through DateParser and is shown as an
							// abbreviated localized date, not as the raw text.
							metadata += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
						}
					} else if(has_album) {
						metadata += album;
						if(has_year) {
							metadata += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
						}
					} else if(has_year) {
						metadata += DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
					}
					metadata += ")";
					title = metadata;
				}
				if(title.length() > 0) {
					title += " ";
				}
				title += item.getUri();
				label = title;
			} else {
				String uri = item.getUri();
				if(uri != null &&  (uri.length() > 0)) {
					label = item.getUri();
				}
			}
		} 
		
		// An empty label is returned as "" rather than formatted, so callers can test its length
		// to choose a fallback.
		return (label.length() > 0) ? getString(R.string.listening_to, label) : "";
	}

	/**
	 * Checks, in order, that external storage is mounted, a playlist exists, the index is valid,
	 * the item is not a live stream, and, for TYPE_RINGTONE only, that the device has phone
	 * service. The first failing check shows a toast and stops. On success SetRingtoneService gets
	 * the item, playlist folder and type; its result returns as a broadcast to
	 * setRingtoneReceiver.
	 */
	private void setRingtone(int itemIndex, int ringtoneType) 
	{
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if(playlist != null) {
				AudioItem item = playlist.isValidIndex(itemIndex) ? playlist.getItem(itemIndex) : null;
				if(item != null) {
					if(item.getPlayMode().isStream()) {
						String typeName = getRingtoneTypeName(ringtoneType);
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeName), Toast.LENGTH_LONG).show();
					} else {
						TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						// A null TelephonyManager also counts as having phone service; only a
						// known PHONE_TYPE_NONE blocks setting a ringtone. Notification and alarm
						// sounds are allowed either way.
						boolean phoneService = !((telephonyManager != null) && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE));
						if(!phoneService && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						} else {
							Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
							setRingtoneIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.AUDIO_ITEM", item);
							setRingtoneIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							setRingtoneIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
							startService(setRingtoneIntent);
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String typeName = getRingtoneTypeName(ringtoneType);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeName), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager service to load the saved JSON playlist. onCreate passes 0 when
	 * restoring track info and a day otherwise, and onRestart passes a day. The outcome arrives as
	 * a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to playlistManagerReceiver.
	 */
	private void loadPlaylist(long maxAge) {
		Intent loadIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.LOAD", null, this, Podcast7389_PlaylistManager.class);
		loadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME", "Podcast7389_playlist.json");
		loadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(loadIntent);
	}

	/**
	 * Creates the adapter on first use and afterwards only swaps its playlist, so the list keeps
	 * its adapter instance. It then restores the scroll position that saveListPosition stored.
	 * With no stored values both default to 0, which shows the top of the list.
	 */
	void setupListAdapter(ListView listView) 
	{
		if(listView != null) {
			if(getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, audioCacheService);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if(adapter != null) {
					adapter.setPlaylist(playlist);
					// A null cache service is not passed here; onStop is where the adapter's cache
					// service is cleared.
					if(audioCacheService != null) {
						adapter.setCacheService(audioCacheService);
					}
				}
			}
			// Restore the scroll position if set.
			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if(preferences != null) {
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				// Uses getListView() rather than the listView argument, which serves only as the
				// null check above.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}
	
	/**
	 * Applies the mode to the service and the playlist, stores mode.name() under "REPEAT_MODE" so
	 * it can be read back with valueOf, and shows the description as a toast. The options menu
	 * passes null and changes the mode silently, while the repeat button passes text.
	 */
	private void setRepeatMode(RepeatMode mode, String description) 
	{
		if(audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if(playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences preferences = getSharedPreferences("com.garvalix.sindhi.translation.mp3.islamic.SoundBoardActivity", 0);
		if(preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if((description != null) && (description.length() > 0)) {
			if((description != null) && (description.length() > 0)) {
				if(toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if(toast != null) {
					toast.setText(description);
					toast.show();
				}
			}
		}
	}

	/**
	 * Records the text before touching the view, so statusText is saved even when the title view
	 * is not in the layout.
	 */
	void setTrackTitle(String title) 
	{
		statusText = title;
		if(trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if(trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	// Whether the cache service has a file on disk for the given uri.
	boolean cachedFileExists(String uri) 
	{
		// The checks short-circuit, so getItemPath is only called with a bound cache service and a
		// non-empty uri.
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0) && new File(audioCacheService.getItemPath(uri)).exists();
	}

	/**
	 * Marks the track current, hands the playlist to the service, resets it with autoplay on, and
	 * sends a play intent with the index. If the cache service knows a saved position, it is sent
	 * as SEEK_TO so playback resumes there. For example, progress 30000 adds SEEK_TO 30000, and -1
	 * adds no extra. The service is then bound if needed so this activity gets its callbacks.
	 */
	private void playTrack(int itemIndex) 
	{
		if(playlist != null) {
			playlist.setCurrentTrack(itemIndex);
		}
		AudioItem item = (AudioItem)getListAdapter().getItem(itemIndex);
		if((item != null) && (audioService != null)) {
			audioService.setPlaylist(playlist);
			audioService.reset();
			audioService.setAutoplay(true);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", itemIndex);
			if(audioCacheService != null) {
				int position = audioCacheService.getItemProgress(item.getUri());
				if(position >= 0) {
					intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_TO", position);
				}
			}
			startService(intent);
			// Dropping the cached view forces setTrackTitle to look it up again.
			trackTitleView = null;
			if(!audioServiceBound) 	{
				audioServiceBinding = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Reconciles a freshly loaded playlist with what the service is playing. If the service's
	 * playlist neither matches the displayed one nor is the same list as the new one, it returns
	 * and leaves the service alone. Otherwise it finds the playing track in the new list: the
	 * service playlist's own index if it still points at the current item, else a lookup by item
	 * and then by uri. Example: index -1 and current uri X found by indexOfUri at 3 sets track 3
	 * current. The repeat mode is copied, then the service takes the new list.
	 */
	void mergePlaylist(Playlist playlist) 
	{
		if((audioService != null) && (playlist != null)) {
			Playlist activePlaylist = audioService.getPlaylist();
			if(activePlaylist != null) {
				Playlist.resetState();
				if(!activePlaylist.matches(this.playlist)) {
					if(!activePlaylist.isSamePlaylist(playlist)) {
						return;
					}
					int currentIndex = activePlaylist.getCurrentIndex();
					if(((currentIndex == -1) || !AudioItem.isSameItem(activePlaylist.getItem(currentIndex), audioService.getCurrentItem()))) {
						currentIndex = -1;
						AudioItem currentItem = audioService.getCurrentItem();
						if(currentItem != null) {
							currentIndex = playlist.indexOf(currentItem);
							if(currentIndex == -1) {
								currentIndex = playlist.indexOfUri(currentItem.getUri());
							}
						}
					}
					if(playlist.isValidIndex(currentIndex)) {
						playlist.setCurrentTrack(currentIndex);
					}
				}
				// Copied so the new playlist keeps the repeat mode the service was using.
				playlist.setRepeatMode(audioService.getRepeatMode());
			}
			// Reached with no active service playlist too, in which case the new playlist is
			// handed over without index matching.
			audioService.setPlaylist(playlist);
			audioService.reset();
		}
	}

	/**
	 * Maps the three RingtoneManager types to display strings; any other value throws
	 * IllegalArgumentException, so callers pass only TYPE_ALARM, TYPE_NOTIFICATION or
	 * TYPE_RINGTONE.
	 */
	private String getRingtoneTypeName(int ringtoneType) 
	{
		String typeName = "";
		switch(ringtoneType) {
			case RingtoneManager.TYPE_ALARM:
				typeName = getString(R.string.alarm_sound);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				typeName = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_RINGTONE:
				typeName = getString(R.string.ringtone);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeName;
	}
	
	/**
	 * Describes the playlist to rebuild (fixed key, manual expansion, repeat off, episode class)
	 * and sends it with the resource arrays of files, titles, descriptions and types, asking the
	 * manager to save the result. The refresh item shows progress until hideProgress runs. The
	 * local variable shadows the field of the same name, which this method leaves unchanged.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.EXPAND", null, this, Podcast7389_PlaylistManager.class);
		Playlist expandingPlaylist = new PlaylistBuilder(this)
			.setKey("Podcast7389/podcast_playlist_322247_286128_7389")
			.setExpandMode(ExpandMode.MANUAL)
			.setShuffleMode(getShuffleMode())
			.setRepeatMode(RepeatMode.OFF)
			.setEpisodeClass("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389_Episode")
			.build();
		if(expandingPlaylist != null) {
			expandIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST", expandingPlaylist);
			expandIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast7389_track_files);
			expandIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast7389_track_titles);
			expandIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast7389_track_descriptions);
			expandIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast7389_track_types);
			expandIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME", "Podcast7389_playlist.json");
			expandIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			showProgress();
		} else {
			// Without a built playlist the current one is rebound so the list still shows
			// something.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			setupListAdapter(getListView());
		}
	 }

	/**
	 * As written this returns SEQUENTIAL, the value expandPlaylist and onCreate give the playlist
	 * builder.
	 */
	final ShuffleMode getShuffleMode() 
	{
		ShuffleMode mode = ShuffleMode.SEQUENTIAL;
		if(mode == null) {
			if(playlist != null) {
				mode = playlist.getShuffleMode();
			} else if(audioService != null) {
				mode = audioService.getShuffleMode();
			} else {
				mode = ShuffleMode.SEQUENTIAL;
			}
		}
		return mode;
	}
	
	/**
	 * True only when the service exists and is playing this same playlist; prev and next use it to
	 * choose between the service and the local cursor.
	 */
	final boolean isPlaylistPlaying() {
		return ((audioService != null) && (playlist != null) && playlist.isSamePlaylist(audioService.getPlaylist()));
	}

	/**
	 * Builds the share text with a choice of three sources. While the service is active it uses
	 * the now-playing text, unless that text is empty or equals R.string.no_track, and then
	 * appends the current uri. Example: "Track A" with uri u gives listening_to("Track A")
	 * followed by " u". If the service is not active, it labels the playlist's current item. If
	 * both give nothing, it falls back to listening_to with this activity's navigation title.
	 */
	private Intent createShareIntent() 
	{
		String label = "";
		if((audioService != null) && audioService.isActive()) {
			label = audioService.getNowPlayingText();
			if((label != null) && (label.length() > 0) && !label.equals(getString(R.string.no_track))) {
				label = getString(R.string.listening_to, label);
			} else {
				label = "";
			}
			AudioItem item = audioService.getCurrentItem();
			if(item != null) {
				if(label.length() > 0) {
					label += " ";
				}
				label += item.getUri();
			}
		} else if((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			AudioItem item = playlist.getCurrentItem();
			label = buildTrackLabel(item);
		}
		if(label.length() == 0) {
			label = getString(R.string.listening_to, ActionBarHelper.getTitleForIndex(this, activityIndex));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, label);
		return intent;
	}

	/**
	 * When the menu is not built yet the request is remembered in progressPending for
	 * onCreateOptionsMenu.
	 */
	private void showProgress() {
		if(refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Clears the pending flag even without a refresh item, so a spinner requested before the menu
	 * existed is not shown later.
	 */
	@SuppressWarnings("deprecation")
	final void hideProgress() {
		if(refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * The manager writes the playlist to the same JSON file that loadPlaylist reads and reports
	 * back with a PLAYLIST_SAVED broadcast.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.action.SAVE", null, this, Podcast7389_PlaylistManager.class);
		intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.FILENAME", "Podcast7389_playlist.json");
		intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST", playlist);
		startService(intent);
	}
	
	/**
	 * Binds only when neither bound nor already binding. The bound flag is left for the connection
	 * callback; this method sets only binding, which keeps a second call from binding again.
	 */
	final void bindAudioService() {
		if(!audioServiceBound && !audioServiceBinding) {
			audioServiceBinding = true;
			Intent intent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.START", null, this, AudioService.class);
			// The same PLAYER_TYPE value that onClick sends with the play intent.
			intent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The hook runs before the default back handling finishes the activity.
		ActivityHooks.handleBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) 
	{
		if(view != null) {
			// Play, pause and stop always go to the service as started-service intents; prev and
			// next go to the service only when it is playing this playlist.
			switch(view.getId()) {
			case R.id.play: 
				if(audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.reset();
					Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// With no playlist, index 0 is sent.
					int currentPosition = ((playlist != null) ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", currentPosition);
					playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
					startService(playIntent);
				}
				break;
			case R.id.pause: 
				if(audioService != null) {
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pauseIntent);
				}
				break;
			case R.id.stop:
				if(audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
				break;
			case R.id.prev:
				if(isPlaylistPlaying()) {
					Intent prevIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(prevIntent);
				} else if(playlist != null) {
					playlist.skipPrevious();
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if(listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.next: 
				if(isPlaylistPlaying()) {
					Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(nextIntent);
				} else if(playlist != null) {
					playlist.advance(AdvanceMode.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if(listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.indicator_shuffle_box:	// currently not active
				ShuffleMode shuffleMode = getShuffleMode();
				if(shuffleMode == ShuffleMode.SEQUENTIAL) {
					shuffleMode = ShuffleMode.SHUFFLE;
				} else {
					shuffleMode = ShuffleMode.SEQUENTIAL;
				} 
				break;
			case R.id.indicator_repeat_box:
				// A null playlist counts as OFF, so the first tap sets ONE_TRACK. Taps cycle OFF
				// to ONE_TRACK to ALL_TRACKS and back to OFF, each with a toast.
				RepeatMode repeatMode = (playlist != null) ? playlist.getRepeatMode() : RepeatMode.OFF;
				switch(repeatMode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS: 
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
				}
				break;
			}
		}
	}

	/**
	 * The menu item id carries the list position and the group id carries the action, as set in
	 * onCreateContextMenu. The position plus playlistOffset gives the playlist index. An item id
	 * of -1 or an unknown group goes to the superclass, and every known group returns true even
	 * when its guard skips the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) 
	{
		boolean handled = true;
		int adapterMenuPosition = item.getItemId();
		if(adapterMenuPosition != -1) {
			int itemIndex = adapterMenuPosition + playlistOffset;
			int type = item.getGroupId();
			switch(type) {
				case CONTEXT_MENU_SET_RINGTONE: 
					if(ringtoneAvailable) {
						setRingtone(itemIndex, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case CONTEXT_MENU_SET_NOTIFICATION_SOUND: 
					if(notificationAvailable) {
						setRingtone(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case CONTEXT_MENU_SET_ALARM_SOUND: 
					if(alarmAvailable) {
						setRingtone(itemIndex, RingtoneManager.TYPE_ALARM);
					}
					break;
				case CONTEXT_MENU_SHARE:
					// The text comes from buildTrackLabel, and when that is empty it falls back to
					// the activity's navigation title.
					if(shareEnabled) {
						String text = "";
						Intent intent = null;
						if(playlist != null) {
							AudioItem audioItem = playlist.getItem(itemIndex);
							if(audioItem != null) {
								text = buildTrackLabel(audioItem);
								if(text.length() == 0) {
									text = getString(R.string.listening_to, ActionBarHelper.getTitleForIndex(this, activityIndex));
								}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, text);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if(intent != null) {
							startActivity(intent);
						}
					}
					break;
				// Only records the item and shows the progress dialog; onPrepareDialog starts the
				// lookup when that dialog is shown.
				case CONTEXT_MENU_GET_TRACK_INFO: 
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem(itemIndex);
						if(audioItem != null) {
							boolean isStream = audioItem.getPlayMode().isStream();
							pendingTrackInfoItem = audioItem;
							showDialog(GETTING_TRACK_INFO_DIALOG_ID );
						}
					}
					break;
				// Only downloadable, non-stream items are downloaded. A bound cache service is
				// called directly; otherwise a DOWNLOAD intent starts the service, so the action
				// still works before binding completes. The true here and the AUTOPLAY extra mark
				// this as download-then-play.
				case CONTEXT_MENU_DOWNLOAD_AND_PLAY:
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem(itemIndex);
						if(audioItem != null) {
							if(audioItem.isDownloadable() && !audioItem.getPlayMode().isStream()) {
								if(audioCacheService != null) {
									audioCacheService.downloadFile(audioItem.getUri(), false, true);
								} else {
									Intent downloadIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
									downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", audioItem.getUri());
									downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", true);
									startService(downloadIntent);
								}
							}
						}
					}
					break;
				// Same as download-and-play, with autoplay off in both the direct call and the
				// intent.
				case CONTEXT_MENU_DOWNLOAD:
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem(itemIndex);
						if(audioItem != null) {
							if(audioItem.isDownloadable() && !audioItem.getPlayMode().isStream()) {
								if(audioCacheService != null) {
									audioCacheService.downloadFile(audioItem.getUri(), false, false);
								} else {
									Intent downloadIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
									downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", audioItem.getUri());
									downloadIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false);
									startService(downloadIntent);
								}
							}
						}
					}
					break;
				// Cancelling needs the bound cache service; unlike download and delete, there is
				// no intent fallback.
				case CONTEXT_MENU_CANCEL_DOWNLOAD:
					if((playlist != null) && (audioCacheService != null)) {
						AudioItem audioItem = playlist.getItem(itemIndex);
						if(audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;
				// Stream and Play both go through playTrack; which one the menu offered depends on
				// whether the item is cached.
				case CONTEXT_MENU_STREAM: 
					playTrack(itemIndex);
					break;
				case CONTEXT_MENU_PLAY:
					playTrack(itemIndex);
					break;
				// Pause, stop and rewind act only when this row is the active track of the
				// playlist the service is playing.
				case CONTEXT_MENU_PAUSE:
					if((audioService != null) && (playlist != null)) {
						boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isActive(itemIndex);
						if(isPlaying) {
							audioService.reset();
							audioService.setAutoplay(true);
							Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(pauseIntent);
						}
					}
					break;
				case CONTEXT_MENU_STOP: 
					if((audioService != null) && (playlist != null)) {
						boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isActive(itemIndex);
						if(isPlaying) {
							audioService.reset();
							audioService.setAutoplay(true);
							Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(stopIntent);
						}
					}
					break;
				// For the playing track it seeks to 0 and zeroes the stored progress. For any
				// other track it only zeroes the stored progress, which needs the cache service.
				// The list is redrawn only when something changed.
				case CONTEXT_MENU_REWIND: 
					if((audioService != null) && (playlist != null)) {
						boolean update = false;
						boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isActive(itemIndex);
						if(isPlaying) {
							audioService.reset();
							audioService.setAutoplay(true);
							audioService.seekTo(0);
							if(audioCacheService != null) {
								audioCacheService.setItemProgress(playlist.getItemUri(itemIndex), 0);
							}
							update = true;
						} else if(audioCacheService != null) {
							audioCacheService.setItemProgress(playlist.getItemUri(itemIndex), 0);
							update = true;
						}
						if(update) {
							BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
							if(listAdapter != null) {
								listAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// Deletes through the bound cache service when available, otherwise through a
				// DELETE intent to the same service.
				case CONTEXT_MENU_DELETE:
					if(playlist != null) {
						AudioItem audioItem = playlist.getItem(itemIndex);
						if(audioItem != null) {
							if(audioCacheService != null) {
								audioCacheService.deleteItem(audioItem.getUri());
							} else {
								Intent deleteIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.DELETE", null, this, AudioCacheService.class);
								deleteIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI", audioItem.getUri());
								startService(deleteIntent);
							}
						}
					}
					break;
				default:
					handled = super.onContextItemSelected(item);
					break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Order matters here: the layout must exist before views are looked up, activityIndex before
	 * the navigation list is set up, and saved state before playlist loading decides its maximum
	 * age.
	 */
	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		setContentView(R.layout.audio_list);

		if(activityIndex == -1) {
			// ActionBar navigation initialization.
			String[] activityClassNames = getResources().getStringArray(R.array.activity_classes);
			String className = getClass().getName();
			String packageName = getPackageName() + ".";
			activityIndex = -1;
			// Finds this class by comparing its full name with the package name plus each entry of
			// R.array.activity_classes; with no match the assertion below fails.
			for(int i = 0, count = activityClassNames.length; i < count; i++) {
				if(className.equals(packageName + activityClassNames[i])) {
					activityIndex = i;
					break;
				}
			}
		}

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			ActionBarHelper.configure(actionBar, false);
			int activityIndex = this.activityIndex;
			Assert.assertTrue(activityIndex >= 0);
			if(actionBar != null) {
				Context context = actionBar.getThemedContext();
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
						context,
						R.array.activity_titles,
						R.layout.sherlock_spinner_dropdown_item);
				adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				actionBar.setListNavigationCallbacks(adapter, new ActionBarNavigationListener(context, activityIndex, actionBar));
			}
		}

		ListView listView = getListView();
	    registerForContextMenu(listView);
	    
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if(backgroundImage != null) {
			BackgroundImageHelper.loadBackground(backgroundImage, getResources());
		}
		
		// Adjust the level of translucency for the list items' background image.
		View frostingView = (View)findViewById(R.id.background_frosting);
		if(frostingView != null) {
			// 0x7F shifted into the alpha byte gives 0x7F333333, dark grey at 127/255, roughly
			// half opacity, over the background image.
			int color = (0x7F << 24) | 0x333333;
			frostingView.setBackgroundColor(color);
		}

		boolean activatePlaylist = false;

		if(bundle != null) {
			showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
			pendingTrackInfoItem = bundle.getParcelable("GettingTrackInfo");
			// A pending track-info request means the playlist must be loaded fresh so the dialog
			// has data.
			activatePlaylist = (pendingTrackInfoItem != null);
			trackInfoTitle = bundle.getString("TrackInfoTitle");
			trackInfoAlbum = bundle.getString("TrackInfoAlbum");
			trackInfoArtist = bundle.getString("TrackInfoArtist");
			trackInfoYear = bundle.getString("TrackInfoYear");
			trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
			trackInfoDescription = bundle.getString("TrackInfoDescription");
			trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
			statusText = bundle.getString("StatusText");
			if(statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = bundle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = bundle.getBoolean("NeedRefreshAction");
			playlistIsExpandable = bundle.getBoolean("PlaylistIsExpandable");
		}

		// Load the saved playlist unless it is already loading or expanding.
		boolean playlistLoading = Podcast7389_PlaylistManager.isLoadingOrExpanding(this);
		if(!playlistLoading) {
			// A saved playlist exists, so load it through the manager; the adapter is set up
			// later, when the loaded playlist arrives.
			playlistIsExpandable = Playlist.hasSavedPlaylist(this);
			if(playlistIsExpandable) {
				needRefreshAction = true;
				// Use a one-day maximum age unless the track info dialog is being restored.
				long maxAge = DateUtils.DAY_IN_MILLIS;
				loadPlaylist(showingTrackInfo || activatePlaylist ? 0 : maxAge);
			} else {
				// No saved playlist: build one locally and attach the adapter right away instead
				// of waiting for a broadcast.
				PlaylistBuilder builder = new PlaylistBuilder(this)
					.setKey("Podcast7389/podcast_playlist_322247_286128_7389")
					.setContext(this)
					.setExpandMode(ExpandMode.MANUAL)
					.setShuffleMode(getShuffleMode())
					.setRepeatMode(RepeatMode.OFF)
					.setEpisodeClass("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389_Episode");
				playlist = builder.build();
				setupListAdapter(listView);
			}
		} else {
			// A load or expansion is already running, so no new request is sent. Without a bundle
			// the flags are recomputed; with one the restored values are kept.
			if(bundle == null) {
				playlistIsExpandable = Playlist.hasSavedPlaylist(this);
				needRefreshAction = playlistIsExpandable;
			}
			// The spinner is shown only for an expansion, not a plain load.
			if(Podcast7389_PlaylistManager.isExpanding(this)) {
				showProgress();
			}
		}

		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityHooks.setupContent(this, (LinearLayout)findViewById(R.id.contentLayout));
		
		ThemeHelper.apply(this);
	}

	/**
	 * Entries depend on cache state. An item that is cached, not downloadable, a placeholder or
	 * null gets playback choices; any other gets download and stream choices based on its
	 * DownloadStatus. Each entry stores the list position as its item id. Without a bound cache
	 * service only Share can be added.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int headerIndex = info.position;
		int itemIndex = headerIndex + playlistOffset;
		if((playlist != null) && playlist.isValidIndex(itemIndex)) {
			AudioItem item = playlist.getItem(itemIndex);
			if(item != null) {
				CharSequence title = item.getTitle();
				menu.setHeaderTitle(title);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if(audioCacheService != null) {
				if((item == null) || !item.isDownloadable() || item.isPlaceholder() || audioCacheService.isCached(item.getUri())) {
					// The item is cached or can't be downloaded: offer the playback options.
					boolean isPlaying = ((audioService != null) && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isActive(itemIndex));
					PlayerState state = playlist.getPlayerState();
					// Play is offered unless this row is the service's active track and is
					// actually playing.
					if(!isPlaying || (state != PlayerState.Playing)) {
						menu.add(CONTEXT_MENU_PLAY, info.position, 0, R.string.audio_context_menu_play);
					}
					if(isPlaying) {
						// Pause appears while playing or preparing, Stop in any state but Stopped,
						// and Rewind once the service position is past 0.
						if((state == PlayerState.Playing) || (state == PlayerState.Preparing)) {
							menu.add(CONTEXT_MENU_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
						}
						if(state != PlayerState.Stopped) {
							menu.add(CONTEXT_MENU_STOP, info.position, 0, R.string.audio_context_menu_stop);
						}
						if((audioService != null) && (audioService.getPosition() > 0)) {
							menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
						}
					} else {
						// For tracks that are not active, Rewind depends on the saved progress in
						// the cache rather than the player position.
						if(audioCacheService.getItemProgress(item.getUri()) > 0) {
							menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					if((item != null) && audioCacheService.isCached(item.getUri())) {
						menu.add(CONTEXT_MENU_DELETE, info.position, 0, R.string.audio_context_menu_delete);
					}
				} else {
					// The item isn't cached yet: offer the download and stream options.
					DownloadStatus status = audioCacheService.getItemStatus(item.getUri());
					// Download and Download-and-play appear only when the item is not queued,
					// downloading, downloaded or playing, and the combined action is also hidden
					// while streaming. Example: STREAMING shows Download but neither
					// Download-and-play nor Stream.
					if((status != DownloadStatus.QUEUED) && (status != DownloadStatus.DOWNLOADING) && (status != DownloadStatus.DOWNLOADED) && (status != DownloadStatus.PLAYING)) {
						if(audioCacheService.getItemStatus(item.getUri()) != DownloadStatus.STREAMING) {
							menu.add(CONTEXT_MENU_DOWNLOAD_AND_PLAY, info.position, 0, R.string.audio_context_menu_download_and_play);
						}
						menu.add(CONTEXT_MENU_DOWNLOAD, info.position, 0, R.string.audio_context_menu_download);
					}
					// Cancel appears only while DOWNLOADING, which is also the one status that
					// hides Download and Stream together.
					if(audioCacheService.getItemStatus(item.getUri()) == DownloadStatus.DOWNLOADING) {
						menu.add(CONTEXT_MENU_CANCEL_DOWNLOAD, info.position, 0, R.string.audio_context_menu_cancel_download);
					}
					status = audioCacheService.getItemStatus(item.getUri());
					// The status is read again because the earlier checks read it separately.
					if((status != DownloadStatus.STREAMING) && (status != DownloadStatus.DOWNLOADING) && (status != DownloadStatus.DOWNLOADED) && (status != DownloadStatus.PLAYING)) {
						menu.add(CONTEXT_MENU_STREAM, info.position, 0, R.string.audio_context_menu_stream);
					}
					boolean isPlaying = ((audioService != null) && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isActive(itemIndex));
					// For uncached items the service's own playing and preparing flags decide
					// Pause and Stop, not the playlist's player state.
					if(isPlaying && audioService.isPlaying()) {
						menu.add(CONTEXT_MENU_PAUSE, info.position, 0, R.string.audio_context_menu_pause);
					}
					if(isPlaying && (audioService.isPlaying() || audioService.isPreparing())) {
						menu.add(CONTEXT_MENU_STOP, info.position, 0, R.string.audio_context_menu_stop);
						if((audioService != null) && (audioService.getPosition() > 0)) {
							menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
						}
					} else {
						if(audioCacheService.getItemProgress(item.getUri()) > 0) {
							menu.add(CONTEXT_MENU_REWIND, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
				}
			}
			// Share is added for any valid row, whatever its cache state.
			if(shareEnabled) {
				menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}


	/**
	 * With managed dialogs the framework calls this once per id and calls onPrepareDialog before
	 * each showing, so this builds layouts and listeners and leaves the content to
	 * onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch(id) {
			case PROGRESS_DIALOG_ID: 
				dialog = DialogFactory.createDialog(this);
				break;
			case TRACK_INFO_DIALOG_ID: 
				LayoutInflater factory = LayoutInflater.from(this);
				// Kept in a field because onPrepareDialog and onSaveInstanceState look up the rows
				// inside it later.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this))
					.setOnCancelListener(new TrackInfoCancelListener(this))
					.create();
				break;
			case GETTING_TRACK_INFO_DIALOG_ID: 
				// Indeterminate, since the lookup reports no progress; its cancel listener handles
				// the user backing out.
				dialog = new ProgressDialog(this);
				ProgressDialog progressDialog = (ProgressDialog)dialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new GettingInfoCancelListener(this));
				break;
		    default: 
		        dialog = super.onCreateDialog(id);
		        break;
		}
		return dialog;
	}
	  
	/**
	 * The share intent is built here, so it reflects playback as it stands when the menu is
	 * created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);
		if(showShareAction) {
			MenuItem item = menu.findItem(R.id.share);
			if(item != null) {
				ShareActionProvider shareProvider = (ShareActionProvider)item.getActionProvider();
				shareProvider.setShareHistoryFileName("share_history.xml");
				shareProvider.setShareIntent(createShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.inflateMenu(inflater, menu, true);
		
	    // The refresh item is kept only when a saved playlist exists; a spinner requested earlier
	    // is applied now that the item can be found.
	    if(needRefreshAction) {
	    	refreshItem = (MenuItem)menu.findItem(R.id.refresh);
		    if(progressPending) {
		    	showProgress();
		    }
	    } else {
	    	refreshItem = null;
			menu.removeItem(R.id.refresh);
	    }
	    return super.onCreateOptionsMenu(menu);
	}
	  
	/**
	 * Cancels the info lookup with interruption and drops references to the item, the service and
	 * the background drawables so they no longer hold on to this activity.
	 */
	@Override
	protected void onDestroy() 
	{
		ActivityHooks.cleanUp(this);
		super.onDestroy();
		AudioService serviceCopy = audioService;
		if(trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;
		if(backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Opens the episode screen for the tapped track with the index and playlist.
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an episode activity already in the task and closes whatever
	 * sits above it.
	 */
	@Override
	protected void onListItemClick(ListView l, View view, int headerIndex, long id) 
	{
		int itemIndex = headerIndex + playlistOffset;
		if(itemIndex >= 0) {
			Intent intent = new Intent(this, Podcast7389_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", itemIndex);
			intent.putExtra("PLAYLIST", playlist);
			startActivity(intent);
		}
		super.onListItemClick(l, view, headerIndex, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		switch(item.getItemId()) {
			case R.id.stop: 
				if(audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
				handled = true;
				break;
			case R.id.preferences: 
				{
					Intent prefsIntent = new Intent(this, PodcastPreferences.class);
					startActivity(prefsIntent);
					handled = true;
				}
				break;
			case R.id.refresh: 
				{
					// Saving the position first lets setupListAdapter scroll back to the same
					// place after the expanded playlist arrives.
					saveListPosition();
					expandPlaylist();
					handled = true;
				}
				break;
			case R.id.share: 
				{
					startActivity(createShareIntent());
					handled = true;
				}
				break;
			case R.id.shuffle_mode_on: 
				{
					ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
				}
				break;
			case R.id.shuffle_mode_off: 
				{
					ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
				}
				break;
			case R.id.repeat_mode_off: 
				// Repeat menu items count as handled only with a playlist; otherwise they fall
				// through to ActionBarHelper and the superclass.
				if(playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			case R.id.repeat_mode_single: 
				if(playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			case R.id.repeat_mode_all: 
				if(playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			case R.id.goto_current_track: 
				{
					// Uses the same test as onPrepareOptionsMenu: the service must be playing this
					// playlist and a current index must be set.
					if((playlist != null) && (audioService != null)) {
						boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
						int currentIndex = playlist.getCurrentIndex();
						if(samePlaylist && (currentIndex != -1)) {
							Intent intent = new Intent(this, Podcast7389_Episode.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("TRACK_INDEX", currentIndex);
							intent.putExtra("PLAYLIST", playlist);
							startActivity(intent);
						} else {
							Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
					}
					handled = true;
				}
				break;
		}
		// Short-circuits, so ActionBarHelper and the superclass see only items not handled above.
		return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() 
	{
		ActivityHooks.pauseAll();
		ActivityHooks.trackPause(this);
		super.onPause();
		// Runs on every pause, so the scroll position and player state are stored even if the
		// process is later killed.
		saveListPosition();
		configRetained = false;
	}

	/**
	 * Runs before each showing of a managed dialog. For track info it fills every row, hiding
	 * those whose value is empty. For the progress dialog it starts a new lookup each time,
	 * choosing the task by source: stream, asset or file. Each task gets a callback tied to the
	 * item, and failures are posted to the handler so they run after preparation returns.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if(id == TRACK_INFO_DIALOG_ID) {
			if(showingTrackInfo && (trackInfoView != null)) {
				TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if(textView != null) {
					if((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}
				View headingView = (View)trackInfoView.findViewById(R.id.artist_heading);
				View lineView = (View)trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if(headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if(textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if(headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if(textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = (View)trackInfoView.findViewById(R.id.album_heading);
				lineView = (View)trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if(headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if(textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if(headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if(textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = (View)trackInfoView.findViewById(R.id.year_heading);
				lineView = (View)trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if(headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if(textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if(headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if(textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = (View)trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = (View)trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if(headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if(textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if(headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if(textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				headingView = (View)trackInfoView.findViewById(R.id.description_heading);
				lineView = (View)trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if(headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if(textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						// The scroll is posted so it runs after the dialog is laid out, when the
						// scroll view has its content height.
						ScrollView view = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if(view != null) {
							view.post(new ScrollRunnable(this, view));
						}
					}
				} else {
					if(headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if(lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if(textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if(id == GETTING_TRACK_INFO_DIALOG_ID) {
			AudioItem item = pendingTrackInfoItem;
			if(item != null) {
				if(item.getPlayMode().isStream()) {
					pendingTrackInfoItem = item;
					StreamInfoCallback callback = new StreamInfoCallback(this, item);
					StreamInfoTask task = new StreamInfoTask(callback);
					trackInfoTask = task;
					task.execute(item.getUri());
				} else {
					pendingTrackInfoItem = item;
					TrackInfoCallback callback = new TrackInfoCallback(this, item);
					if(item.isAsset()) {
						AssetInfoTask task = new AssetInfoTask(callback);
						trackInfoTask = task;
						try {
							String uri = item.getUri();
							String folder = playlist.getFolder();
							// Assets are opened relative to the playlist folder: folder "audio"
							// and uri "a.mp3" give "audio/a.mp3", and a null or empty folder
							// leaves the uri as is.
							String path = ((folder != null) && !"".equals(folder)) ? folder + "/" + uri : uri;
							task.execute(getAssets().openFd(path));
						} catch(IOException e) {
							e.printStackTrace();
							// Both fields are cleared so a later save or recreation does not retry
							// the failed lookup.
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							if(handler != null) {
								handler.post(new PostErrorRunnable(this, item));
							}
						}
					} else {
						FileInfoTask task = new FileInfoTask(callback);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// With no pending item, for instance when the dialog is shown again after the
				// request was cleared, an error is posted rather than starting a lookup.
				if(handler != null) {
					handler.post(new PostNoItemRunnable(this));
				}
			}
		}
	}

	/**
	 * The go-to-current item shows only when the service is playing this playlist and a current
	 * index is set.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.goto_current_track);
		if(item != null) {
			if((playlist != null) && (audioService != null)) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				int currentIndex = playlist.getCurrentIndex();
				item.setVisible(samePlaylist && (currentIndex != -1));
			} else {
				item.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// For a saved playlist, it resyncs with the manager: an EXPANDED status triggers a new
		// expansion, SAVED a load with a one-day maximum age, and any other status does nothing.
		if(playlistIsExpandable) {
			ActivityHooks.resumeAll();
			PlaylistStatus status = Podcast7389_PlaylistManager.getStatus(this);
			if(status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if(status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) 
	{
		super.onRestoreInstanceState(state);
		// Held until onResume applies it to the list view.
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if(listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHooks.trackResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		// Marks that the activity is being recreated for a configuration change; onPause resets
		// it.
		configRetained = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle state) 
	{
		super.onSaveInstanceState(state);
		// The same keys and types must be read back in onCreate and onRestoreInstanceState.
		listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);
		if(pendingTrackInfoItem != null) {
			state.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is captured only while the track-info dialog is showing; otherwise the
		// earlier value is saved unchanged.
		if(showingTrackInfo && (trackInfoView != null)) {
			View view = (View)trackInfoView.findViewById(R.id.scrollview);
			if(view != null) {
				trackInfoScrollY = view.getScrollY();
				state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		state.putString("TrackInfoTitle", trackInfoTitle);
		state.putString("TrackInfoAlbum", trackInfoAlbum);
		state.putString("TrackInfoArtist", trackInfoArtist);
		state.putString("TrackInfoYear", trackInfoYear);
		state.putString("TrackInfoShoutcast", trackInfoShoutcast);
		state.putString("TrackInfoDescription", trackInfoDescription);
		state.putBoolean("StartProgressWhenActionReady", progressPending);
		state.putBoolean("NeedRefreshAction", needRefreshAction);
		state.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		state.putString("StatusText", statusText);
	}

	/**
	 * Selects this activity in the navigation list, reads the play mode, binds both services and
	 * registers the four receivers. Each receiver is created and registered only when its field is
	 * null, and onStop unregisters it and sets the field back to null, so a start without a
	 * matching stop does not register twice.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		ActivityHooks.trackStart(this);
		ActionBar actionBar = getSupportActionBar();
		int selectedIndex = activityIndex;
		if(actionBar != null) {
			actionBar.setSelectedNavigationItem(selectedIndex);
		}
	    playMode = PodcastPreferences.getPlayMode(this);
		bindAudioService();
		// Same bound-or-binding guard as bindAudioService, applied to the cache service.
		if(!audioCacheBound && !audioCacheBinding) {
			audioCacheBinding = true;
			Intent cacheIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(cacheIntent, audioCacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if(audioCacheReceiver == null) {
			IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DELETED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.LOADED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new PodcastAudioCacheServiceReceiver(this);
			if(audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, filter);
			}
		}
		if(audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.broadcast.STATE_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.POSITION_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.TRACK_CHANGED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new PodcastAudioServiceReceiver(this);
			if(audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if(setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new PodcastSetRingtoneReceiver(this);
			if(setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if(playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PodcastPlaylistManagerReceiver(this);
			if(playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
	}

	/**
	 * Undoes onStart. The playlist is saved unless the manager is already saving or expanding.
	 * Each service is unbound only when bound, because unbinding a connection that is not bound
	 * throws IllegalArgumentException. Views are dropped and the spinner hidden.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		if(playlistIsExpandable) {
			if(!Podcast7389_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}
		if(cacheLoadTask != null) {
			cacheLoadTask.cancel(true);
			cacheLoadTask = null;
		}
		if(audioServiceBound) {
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
		}
		PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
		if(adapter != null) {
			// The adapter is detached from the cache service before it is unbound, so list rows
			// stop using it.
			adapter.setCacheService(null);
		}
		if(audioCacheBound) {
			unbindService(audioCacheServiceConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}
		if(audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if(audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if(setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if(playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		trackTitleView = null;
		seekBar = null;
		hideProgress();
		ActivityHooks.releaseAll();
	}

	@Override
	protected void onUserLeaveHint() 
	{
		AudioService serviceCopy = audioService;
	}

	/**
	 * Stores the first visible position and that row's top offset. Example: item 12 first and its
	 * top at -35 stores 12 and -35, and setupListAdapter later calls setSelectionFromTop(12, -35).
	 * With a playlist, its player state name and current index are stored too.
	 */
	private void saveListPosition() 
	{
		int listIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		// An empty list has no first child, so the offset defaults to 0.
		int listTop = (view == null) ? 0 : view.getTop();
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if(preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			if(edit != null) {
				edit.putInt("listIndex", listIndex);
				edit.putInt("listTop", listTop);
				if(playlist != null) {
					edit.putString("playerState", playlist.getPlayerState().name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}
				edit.commit();
			}
		}
	}
	
}
