package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Handles file download broadcasts for the URL currently shown. Broadcasts for other URLs are
 * ignored.
 */
public class EpisodeFileDownloaderReceiver extends BroadcastReceiver
{
  final Podcast7389_Episode episode;

  public EpisodeFileDownloaderReceiver(Podcast7389_Episode paramEpisode)
  {
    episode = paramEpisode;
  }

  @Override
  public void onReceive(Context context, Intent paramIntent)
  {
	  String action = paramIntent.getAction();
      String paramContext;
      if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.PROGRESS".equals(action))
      {
        paramContext = paramIntent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
        if ((paramContext != null) && (paramContext.length() > 0) && (paramContext.equals(episode.getCurrentFileUrl())))
        {
          long downloadedFileBytes = paramIntent.getLongExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PROGRESS_BYTES", 0L);
          long totalFileBytes = paramIntent.getLongExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TOTAL_BYTES", 0L);
          // With a known total, the status shows "x of y" and the bar is updated. A total of 0
          // means it is unknown: only the bytes so far are shown and the bar is left as it is.
          if (totalFileBytes > 0L)
          {
            episode.setStatusText(FormatHelper.formatDownloadProgress(context, downloadedFileBytes, totalFileBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
            // Both byte counts go through the same conversion, so progress and max share one unit.
            int i1 = FormatHelper.toProgressUnits(downloadedFileBytes);
            int i2 = FormatHelper.toProgressUnits(totalFileBytes);
            if (episode.downloadProgressBar == null)
              episode.downloadProgressBar = ((ProgressBar)episode.findViewById(R.id.download_progress));
            if (episode.downloadProgressBar != null)
            {
              episode.downloadProgressBar.setMax(i2);
              episode.downloadProgressBar.setProgress(i1);
              // The bar hides once progress reaches max.
              if (i1 < i2)
              {
                episode.downloadProgressBar.setVisibility(View.VISIBLE);
              } else {
                episode.downloadProgressBar.setVisibility(View.GONE);
              }
            }
          } else { 
        	  episode.setStatusText(FormatHelper.formatDownloadedSize(context, downloadedFileBytes, context.getString(R.string.downloading_x_bytesize)));
          }
          episode.updateDownloadMenus();
        }
      }
      else
      {
        if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.CANCELLED".equals(action))
        {
          paramContext = paramIntent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
          if ((paramContext == null) || (paramContext.length() <= 0) || (!paramContext.equals(episode.getCurrentFileUrl())))
            return;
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
          paramContext = paramIntent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
          if ((paramContext == null) || (paramContext.length() <= 0) || (!paramContext.equals(episode.getCurrentFileUrl())))
            return;
          // A non-empty message from the downloader is shown in place of the generic ERROR text.
          paramContext = paramIntent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE");
          if ((paramContext != null) && (paramContext.length() > 0))
            episode.setStatusText(context.getString(R.string.error_message, new Object[] { paramContext }));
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
