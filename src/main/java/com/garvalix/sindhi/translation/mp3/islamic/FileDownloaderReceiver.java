/*
 * Turns the FileDownloader's DOWNLOADING, DOWNLOADED, CANCELLED and ERROR broadcasts into status
 * changes on the AudioCacheService's cache. Except for CANCELLED, it also sends the service's own
 * broadcasts to clients. Each branch reads FROM_URI and acts only when it is non-empty and already
 * an item of the cache, so replies for URIs the cache does not hold change nothing. The service
 * registers this receiver in onCreate and unregisters it in onDestroy.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver
        extends BroadcastReceiver
{
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String fileName;
        // This check stands apart from the chain below, but the actions are distinct, so at most
        // one branch runs per broadcast.
        if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.DOWNLOADING".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
            if (fileName != null && fileName.length() > 0 && this.service.cache.hasItem(fileName))
            {
                String filePath = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TO_PATH");
                // Moves the item on from the QUEUED status that downloadFile set, and forwards the
                // path the downloader reports.
                this.service.cache.setItemStatus(fileName, DownloadStatus.DOWNLOADING);
                this.service.broadcastDownloading(fileName, filePath);
            }
        }

        if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.DOWNLOADED".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
            if (fileName != null && fileName.length() > 0 && this.service.cache.hasItem(fileName))
            {
                String filePath = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TO_PATH");
                // The item is marked cached before its status becomes DOWNLOADED, so a later
                // downloadFile without overwrite reuses the file while it exists. AUTOPLAY
                // defaults to false when absent.
                this.service.cache.setItemCached(fileName, true);
                this.service.cache.setItemStatus(fileName, DownloadStatus.DOWNLOADED);
                boolean autoplay = intent.getBooleanExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false);
                this.service.broadcastDownloaded(fileName, filePath, autoplay);
            }
        }
        else if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.CANCELLED".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
            if (fileName != null && fileName.length() > 0 && this.service.cache.hasItem(fileName))
            {
                // A cancellation only updates the status; no broadcast goes to clients.
                this.service.cache.setItemStatus(fileName, DownloadStatus.CANCELLED);
            }
        }
        else if ("com.garvalix.sindhi.translation.mp3.islamic.FileDownloader.broadcast.ERROR".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
            if (fileName != null && fileName.length() > 0 && this.service.cache.hasItem(fileName))
            {
                // A non-empty ERROR_MESSAGE is broadcast as ERROR_MESSAGE, with the URI as FILE.
                // Without one, the generic ERROR with an empty FILE is sent.
                this.service.cache.setItemStatus(fileName, DownloadStatus.ERROR);
                String errorMessage = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE");
                if (errorMessage != null && errorMessage.length() > 0)
                {
                    this.service.broadcastErrorMessage(fileName, errorMessage);
                }
                else
                {
                    this.service.broadcastError();
                }
            }
        }

    }
}
