/*
 * Shows download progress, cancellation and errors from the file downloader on a
 * Podcast7389_Episode screen. A broadcast is acted on only when its FROM_URI extra equals the URL
 * of the track the screen shows, so downloads of other episodes leave the screen untouched.
 * Progress writes a formatted byte count into the status text and drives the download progress
 * bar, which cancel and error hide. Every handled broadcast ends with updateDownloadMenus, so the
 * options menu follows the new cache state. The progress bar is looked up on first use and kept in
 * the episode's field, where later broadcasts find it.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class EpisodeFileDownloaderReceiver extends BroadcastReceiver
{
  final Podcast7389_Episode episode;

  public EpisodeFileDownloaderReceiver(Podcast7389_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
	  String action = intent.getAction();
      String fromUri;
      if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.PROGRESS".equals(action))
      {
        fromUri = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
        // Null and empty URIs are rejected before the comparison, since getCurrentFileUrl returns
        // an empty string when no track is shown.
        if ((fromUri != null) && (fromUri.length() > 0) && (fromUri.equals(episode.getCurrentFileUrl())))
        {
          long downloadedFileBytes = intent.getLongExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PROGRESS_BYTES", 0L);
          long totalFileBytes = intent.getLongExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TOTAL_BYTES", 0L);
          // A total of zero means the size is unknown, so only the downloaded amount is shown and
          // the progress bar is left as it was.
          if (totalFileBytes > 0L)
          {
            episode.setStatusText(FormatHelper.formatDownloadProgress(context, downloadedFileBytes, totalFileBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
            // Both byte counts pass through toProgressUnits, so progress and max share one scale
            // on the bar.
            int progress = FormatHelper.toProgressUnits(downloadedFileBytes);
            int max = FormatHelper.toProgressUnits(totalFileBytes);
            if (episode.downloadProgressBar == null)
              episode.downloadProgressBar = ((ProgressBar)episode.findViewById(R.id.download_progress));
            if (episode.downloadProgressBar != null)
            {
              episode.downloadProgressBar.setMax(max);
              episode.downloadProgressBar.setProgress(progress);
              // The bar stays visible until progress reaches max; for example, 40 of 100 units
              // shows it and 100 of 100 hides it.
              if (progress < max)
              {
                episode.downloadProgressBar.setVisibility(View.VISIBLE);
              } else {
                episode.downloadProgressBar.setVisibility(View.GONE);
              }
            }
          } else { 
        	  episode.setStatusText(FormatHelper.formatDownloadedSize(context, downloadedFileBytes, context.getString(R.string.downloading_x_bytesize)));
          }
          // Download, cancel and delete visibility is rechecked after each progress step, because
          // the item's cache status may have changed.
          episode.updateDownloadMenus();
        }
      }
      else
      {
        if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.CANCELLED".equals(action))
        {
          fromUri = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
          // Cancellations of other files end here, without touching the status, the bar or the
          // menus.
          if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentFileUrl())))
            return;
          // The status shows CANCELLED and the bar is hidden, so no half-filled bar remains.
          episode.updateStatusText(DownloadStatus.CANCELLED);
          if (episode.downloadProgressBar == null)
            episode.downloadProgressBar = ((ProgressBar)episode.findViewById(R.id.download_progress));
          if (episode.downloadProgressBar != null)
            episode.downloadProgressBar.setVisibility(View.GONE);
          episode.updateDownloadMenus();
          return;
        }
        if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.ERROR".equals(action))
        {
          fromUri = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
          if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentFileUrl())))
            return;
          String errorMessage = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE");
          // A non-empty ERROR_MESSAGE is shown through the error_message format; otherwise the
          // generic ERROR status text is used.
          if ((errorMessage != null) && (errorMessage.length() > 0))
            episode.setStatusText(context.getString(R.string.error_message, new Object[] { errorMessage }));
          else
        	  episode.updateStatusText(DownloadStatus.ERROR);
          if (episode.downloadProgressBar == null)
        	  episode.downloadProgressBar = ((ProgressBar)episode.findViewById(R.id.download_progress));
          if (episode.downloadProgressBar != null)
        	  episode.downloadProgressBar.setVisibility(View.GONE);
          episode.updateDownloadMenus();
        }
      }
  }
}
