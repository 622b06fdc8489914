/*
 * Turns audio-service broadcasts into updates on one Podcast7389_Episode screen. State changes
 * switch the play/pause buttons, the progress polling and the status text. Position changes move
 * the seek bar and save the position to the cache service, and track changes load the new track.
 * The receiver keeps no state of its own: it reads and writes the episode's package-visible fields
 * and calls its helpers. The activity registers it in onStart and unregisters it in onStop.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EpisodeAudioServiceReceiver extends BroadcastReceiver
{
  /**
   * Episode screen that every branch reads from and updates; set once in the constructor.
   */
  final Podcast7389_Episode episode;

  public EpisodeAudioServiceReceiver(Podcast7389_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
	  String action = intent.getAction();
	  
      // A state broadcast applies to this screen only when it comes from player type 2 and the
      // service's current item is the track shown here; any other broadcast resets the screen to a
      // stopped look.
      if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.STATE_CHANGED".equals(action))
      {
        String stateName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.STATE");
        int playerType = intent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 0);
        AudioItem currentItem = intent.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.CURRENT_ITEM");
        // Any mismatch takes the reset branch. For example, if the playlist's current index is 3
        // while this screen shows trackIndex 2, playback of track 3 must not drive this seek bar.
        if ((playerType != 2) || 
            (episode.playlist == null) || (currentItem == null) || 
            (episode.playlist.getCurrentIndex() != episode.trackIndex) || 
            (!currentItem.matches(episode.playlist.getCurrentItem())))
        {
            episode.resetProgress();
        	episode.updatePlayPauseButtons(false);
        	episode.stopProgressUpdates();
        }
        else
        {
           boolean playing = false;
          // Enum valueOf throws IllegalArgumentException for a name that is not a PlayerState
          // constant, and NullPointerException when the STATE extra is absent.
          PlayerState state = PlayerState.valueOf(stateName);
          if(state == PlayerState.Playing) {
        	  playing = true;
          }
          episode.updatePlayPauseButtons(playing);
          if (state == PlayerState.Playing)
          {
        	  // While playing, the seek bar is refreshed from the service and the polling updater
        	  // is stopped, because updateSeekBar posts its own progressRunnable.
        	  episode.updateSeekBar();
        	  episode.stopProgressUpdates();
        	  episode.updateStatusText(episode.resolveStatus(episode.getCurrentFileUrl(), DownloadStatus.PLAYING));
          }
          else if (state == PlayerState.Paused)
          {
       		  // Only Paused starts the polling updater; Playing, Stopped and Preparing stop it.
       		  episode.startProgressUpdates();
       		  episode.updateStatusText(DownloadStatus.PAUSED);
          }
          else if (state == PlayerState.Stopped)
          {
        	  episode.resetProgress();
        	  episode.stopProgressUpdates();
        	  episode.updateStatusText(episode.resolveStatus(episode.getCurrentFileUrl(), DownloadStatus.STOPPED));
          }
          else if (state == PlayerState.Preparing) {
              episode.stopProgressUpdates();
              // Buffering is shown only for a remote item that is not yet cached, or when the
              // cache service is not bound.
              if (episode.playlist != null)
              {
            	  AudioItem item = episode.playlist.getItem(episode.trackIndex);
	              if ((item != null) && (item.isRemote()) && (
	                (episode.audioCacheService == null) || 
	                (!episode.audioCacheService.isCached(item.getUri()))))
                  {
            	  episode.setStatusText(episode.getString(R.string.buffering));
                  }
              }
          }
          // Menu visibility is rechecked only on Playing, when the service's current track may
          // differ from the one shown.
          if (state == PlayerState.Playing)
        	  episode.updateMenuVisibility();
        }
      }
      else
      {
        if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.POSITION_CHANGED".equals(action))
        {
          String file = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE");
          // Positions for other files are ignored, and a null or empty FILE extra never matches.
          if (episode.isCurrentFile(file))
          {
            int position = intent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_POSITION", 0);
            if (episode.getSeekBar() != null)
            {
              // The position goes straight onto the seek bar and is formatted with formatMillis
              // for the current-time text.
              episode.seekBar.setProgress(position);
              episode.setCurrentTimeText(FormatHelper.formatMillis(position));
            }
            // The position is saved even when the seek bar is absent, so updateProgressForFile can
            // restore it when the track is shown again.
            if (episode.audioCacheService != null)
              episode.audioCacheService.setItemProgress(file, position);
          }
        }
        else
        {
          // Now-playing text changes need no update on this screen.
          if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            return;
          if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.TRACK_CHANGED".equals(action))
          {
            // The index defaults to -1 when the extra is missing; playTrack does nothing when the
            // playlist returns no item for an index.
            int index = intent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", -1);
            // Reloading is skipped when the broadcast names the track already shown.
            if (index != episode.trackIndex)
              episode.playTrack(index);
          }
          else if (("com.garvalix.sindhi.translation.mp3.islamic.broadcast.ERROR".equals(action)) && (episode.audioService != null))
          {
            // The error status is shown only while the audio service is bound.
            episode.updateStatusText(DownloadStatus.ERROR);
            return;
          }
        }
      }
  }
}
