/*
 * Handles the cache loader's LOADED, CANCELLED and ERROR broadcasts for the AudioCacheService
 * passed in, which registers it in onCreate. A broadcast is acted on only when its FILENAME equals
 * the service's loadingFile, so replies for an earlier or unknown load are dropped. Each accepted
 * reply is re-broadcast by the service and ends the load by clearing loading and loadingFile.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver
        extends BroadcastReceiver
{
    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String fileName;
        if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.LOADED".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.loadingFile))
            {
                // Recording the loaded name as pendingSaveFile makes requestCacheLoad save this
                // file before switching to another one, and makes onDestroy save it on shutdown.
                this.service.pendingSaveFile = fileName;
                // The whole cache is replaced by the parceled map from the loader. Clearing a
                // matching pendingLoadFile below keeps the saver receiver from starting the same
                // load again.
                this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUDIO_CACHE");
                if (fileName.equals(this.service.pendingLoadFile))
                {
                    this.service.pendingLoadFile = "";
                }

                // The listener is attached before LOADED is re-broadcast, so the new map already
                // has this receiver's listener when clients hear of it.
                this.service.cache.setListener(new LoaderCacheListener(this));
                this.service.broadcastLoaded(fileName);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }
        else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.CANCELLED".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.loadingFile))
            {
                this.service.broadcastCancelled(fileName);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }
        else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheLoader.broadcast.ERROR".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.loadingFile))
            {
                this.service.broadcastError();
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }
    }
}
