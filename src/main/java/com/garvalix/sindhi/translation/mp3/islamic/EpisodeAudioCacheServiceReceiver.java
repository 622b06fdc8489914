/*
 * Turns audio cache broadcasts into changes to the episode screen's status text, download progress
 * bar and download menus, choosing the branch by the intent action. DOWNLOADING, DOWNLOADED,
 * ALREADY_IN_CACHE, DELETED and CANCELLED name their track in the FROM_URI extra, while ERROR and
 * STATUS_CHANGE use FILE, so a sender must fill the extra its action is read from. A finished
 * download either shows DOWNLOADED or, with AUTOPLAY set, starts AudioService on the shown track.
 * The progress bar is looked up lazily and kept in a screen field that the file download receiver
 * also fills and uses.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Handles cache broadcasts. Every branch except LOADED acts only when the URL equals the track
 * shown in the episode.
 */
public class EpisodeAudioCacheServiceReceiver extends BroadcastReceiver
{
  /**
   * Every branch reads and writes this screen's fields and calls its methods.
   */
  final Podcast7389_Episode episode;

  public EpisodeAudioCacheServiceReceiver(Podcast7389_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
	  String action = intent.getAction();
	  
	  // LOADED is matched by cache file name, not by URL, so loads requested under any other file
	  // name are ignored here.
	  if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.LOADED".equals(action))
      {
        String fileNameExtraName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
        if ((fileNameExtraName != null) && (fileNameExtraName.equals(Podcast7389_Episode.AUDIO_CACHE_FILENAME)))
        {
          episode.updateDownloadMenus();
        }
      }
      else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADING".equals(action))
      {
        String fileUrl = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
        // A missing or empty URL never matches, so such a broadcast is dropped.
        if ((fileUrl != null) && (fileUrl.length() > 0) && (fileUrl.equals(episode.getCurrentFileUrl())))
        {
          episode.updateDownloadMenus();
        }
      }
      else if (("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADED".equals(action)) || ("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)))
      {
        String fileUrl = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
        if ((fileUrl != null) && (fileUrl.length() > 0) && (fileUrl.equals(episode.getCurrentFileUrl())))
        {
          // The view is looked up only while the field is null. If the layout has no such view,
          // the field stays null and only the menus and status change.
          if (episode.downloadProgressBar == null)
            episode.downloadProgressBar = ((ProgressBar)episode.findViewById(R.id.download_progress));
          if (episode.downloadProgressBar != null)
            episode.downloadProgressBar.setVisibility(View.GONE);
          episode.updateDownloadMenus();
          // AUTOPLAY defaults to false, so a broadcast without it only marks the track DOWNLOADED.
          if (intent.getBooleanExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false))
          {
            Intent playIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, episode, AudioService.class);
            episode.updateStatusText(DownloadStatus.PLAYING);
            episode.storeItemStatus(fileUrl, DownloadStatus.PLAYING);
            // The shown track's index is sent, so the service plays the track whose download just
            // ended.
            playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", episode.trackIndex);
            // Player type 2 is the only type EpisodeAudioServiceReceiver applies states for, so
            // this screen follows the playback it starts here.
            playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
            episode.startPlaybackService(playIntent);
          }
          else
          {
            episode.updateStatusText(DownloadStatus.DOWNLOADED);
            episode.storeItemStatus(fileUrl, DownloadStatus.DOWNLOADED);
          }
        }
      }
      else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DELETED".equals(action))
      {
        String fileUrl = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
        if ((fileUrl != null) && (fileUrl.length() > 0) && (fileUrl.equals(episode.getCurrentFileUrl())))
        {
          episode.setStatusText(context.getString(R.string.status_deleted));
          // With no handler nothing is posted, and the deleted text stays until another update
          // replaces it.
          if (episode.handler != null)
            episode.handler.postDelayed(new StatusResetTask(this), 4500L);
          // The toast is shown whether or not the reset task was posted.
          Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
        }
      }
      else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.CANCELLED".equals(action))
      {
        String fileUrl = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
        if ((fileUrl != null) && (fileUrl.length() > 0) && (fileUrl.equals(episode.getCurrentFileUrl())))
        {
          episode.updateStatusText(DownloadStatus.CANCELLED);
          episode.updateDownloadMenus();
        }
      }
      else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR".equals(action))
      {
        // Unlike the other URL branches, ERROR reads FILE, so a broadcast carrying only FROM_URI
        // is ignored.
        String fileUrl = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE");
        if ((fileUrl != null) && (fileUrl.length() > 0) && (fileUrl.equals(episode.getCurrentFileUrl())))
        {
          String errorMessage = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE");
          // A non-empty message from the service is shown in place of the generic ERROR text.
          if ((errorMessage != null) && (errorMessage.length() > 0))
          {
            episode.setStatusText(context.getString(R.string.error_message, new Object[] { errorMessage }));
          }
          else
          {
            episode.updateStatusText(DownloadStatus.ERROR);
          }
          // The menus are refreshed for both kinds of error text.
          episode.updateDownloadMenus();
        }
      }
      else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.STATUS_CHANGE".equals(action))
      {
        String fileUrl = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILE");
        if ((fileUrl != null) && (fileUrl.length() > 0) && (fileUrl.equals(episode.getCurrentFileUrl())))
        {
          String statusName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.STATUS");
          // A missing STATUS extra is skipped without effect, while a misspelled one throws.
          if (statusName != null)
          {
            // The extra must be the exact name of a DownloadStatus constant, or valueOf throws
            // IllegalArgumentException.
            DownloadStatus itemStatus = DownloadStatus.valueOf(statusName);
            episode.updateStatusText(itemStatus);
            episode.updateDownloadMenus();
          }
        }
      }
  }
}
