package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles player broadcasts: state, position, track and error changes.
 */
public class EpisodeAudioServiceReceiver extends BroadcastReceiver
{
  final Podcast7389_Episode episode;

  public EpisodeAudioServiceReceiver(Podcast7389_Episode paramEpisode)
  {
    episode = paramEpisode;
  }

  @Override
  public void onReceive(Context context, Intent paramIntent)
  {
	  String paramContext = paramIntent.getAction();
	  
      Object localObject;
      PlayerState localPlayerState;
      int i;
      if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.STATE_CHANGED".equals(paramContext))
      {
        paramContext = paramIntent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.STATE");
        i = paramIntent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 0);
        localObject = (AudioItem)paramIntent.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.CURRENT_ITEM");
        // A state is applied only for player type 2, when the playlist's current index is the
        // shown track and the broadcast item matches the current item. Otherwise the screen falls
        // back to the play button with zero progress.
        if ((i != 2) || 
            (episode.playlist == null) || (localObject == null) || 
            (episode.playlist.getCurrentIndex() != episode.trackIndex) || 
            (!((AudioItem)localObject).matches(episode.playlist.getCurrentItem())))
        {
            episode.resetProgress();
        	episode.updatePlayPauseButtons(false);
        	episode.stopProgressUpdates();
        }
        else
        {
           boolean playing = false;
          // STATE must be the exact name of a PlayerState constant, or valueOf throws.
          localPlayerState = PlayerState.valueOf(paramContext);
          if(localPlayerState == PlayerState.Playing) {
        	  playing = true;
          }
          episode.updatePlayPauseButtons(playing);
          // These branches match the state handling at the end of playTrack.
          if (localPlayerState == PlayerState.Playing)
          {
        	  episode.updateSeekBar();
        	  episode.stopProgressUpdates();
        	  episode.updateStatusText(episode.resolveStatus(episode.getCurrentFileUrl(), DownloadStatus.PLAYING));
          }
          else if (localPlayerState == PlayerState.Paused)
          {
       		  episode.startProgressUpdates();
       		  episode.updateStatusText(DownloadStatus.PAUSED);
          }
          else if (localPlayerState == PlayerState.Stopped)
          {
        	  episode.resetProgress();
        	  episode.stopProgressUpdates();
        	  episode.updateStatusText(episode.resolveStatus(episode.getCurrentFileUrl(), DownloadStatus.STOPPED));
          }
          else if (localPlayerState == PlayerState.Preparing) {
              episode.stopProgressUpdates();
              if (episode.playlist != null)
              {
            	  AudioItem localAudioItem = episode.playlist.getItem(episode.trackIndex);
	              if ((localAudioItem != null) && (localAudioItem.isRemote()) && (
	                (episode.audioCacheService == null) || 
	                (!episode.audioCacheService.isCached(localAudioItem.getUri()))))
                  {
            	  episode.setStatusText(episode.getString(R.string.buffering));
                  }
              }
          }
          // The "go to current track" item is refreshed only when playback starts.
          if (PlayerState.valueOf(paramContext) == PlayerState.Playing)
        	  episode.updateMenuVisibility();
        }
      }
      else
      {
        if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.POSITION_CHANGED".equals(paramContext))
        {
          paramContext = paramIntent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE");
          // Positions for other files are ignored.
          if (episode.isCurrentFile(paramContext))
          {
            // Position in ms. It is also stored in the cache so the position can be restored when
            // the track is shown again.
            i = paramIntent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_POSITION", 0);
            if (episode.getSeekBar() != null)
            {
              episode.seekBar.setProgress(i);
              episode.setCurrentTimeText(FormatHelper.formatMillis(i));
            }
            if (episode.audioCacheService != null)
              episode.audioCacheService.setItemSize(paramContext, i);
          }
        }
        else
        {
          // Now-playing text changes do not affect this screen.
          if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(paramContext))
            return;
          if ("com.garvalix.sindhi.translation.mp3.islamic.broadcast.TRACK_CHANGED".equals(paramContext))
          {
            i = paramIntent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", -1);
            // Follows the service to a new track. A broadcast for the shown index changes nothing.
            if (i != episode.trackIndex)
              episode.playTrack(i);
          }
          else if (("com.garvalix.sindhi.translation.mp3.islamic.broadcast.ERROR".equals(paramContext)) && (episode.audioService != null))
          {
            episode.updateStatusText(DownloadStatus.ERROR);
            return;
          }
        }
      }
  }
}
