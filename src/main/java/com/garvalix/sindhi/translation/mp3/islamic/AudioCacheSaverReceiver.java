/*
 * Handles the cache saver's SAVED, CANCELLED and ERROR broadcasts for an AudioCacheService, acting
 * only when FILENAME equals the service's savingFile. All three outcomes end the save the same
 * way. The service re-broadcasts the result, clears saving and savingFile, and then starts any
 * load that requestCacheLoad queued in pendingLoadFile. A cache switch therefore goes ahead even
 * when saving the old file failed or was cancelled.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver
        extends BroadcastReceiver
{
    final AudioCacheService service;

    public AudioCacheSaverReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String fileName;
        if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheSaver.broadcast.SAVED".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.savingFile))
            {
                this.service.broadcastSaved(fileName);
                this.service.saving = false;
                this.service.savingFile = "";
                // savingFile is cleared before the queued load starts. pendingLoadFile is emptied
                // after startLoad even when startLoad skips it, for example because that file is
                // already loadingFile, so a queued name is consumed exactly once.
                if (this.service.pendingLoadFile != null && this.service.pendingLoadFile.length() > 0)
                {
                    this.service.startLoad(this.service.pendingLoadFile);
                    this.service.pendingLoadFile = "";
                }
            }
        }
        else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheSaver.broadcast.CANCELLED".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.savingFile))
            {
                // Same ending as SAVED, except that the service's CANCELLED broadcast is sent.
                this.service.broadcastCancelled(fileName);
                this.service.saving = false;
                this.service.savingFile = "";
                if (this.service.pendingLoadFile != null && this.service.pendingLoadFile.length() > 0)
                {
                    this.service.startLoad(this.service.pendingLoadFile);
                    this.service.pendingLoadFile = "";
                }
            }
        }
        else if ("com.garvalix.sindhi.translation.mp3.islamic.AudioCacheSaver.broadcast.ERROR".equals(action))
        {
            fileName = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
            if (fileName != null && fileName.equals(this.service.savingFile))
            {
                // broadcastError sends the generic ERROR with an empty FILE, not the name of the
                // file being saved.
                this.service.broadcastError();
                this.service.saving = false;
                this.service.savingFile = "";
                if (this.service.pendingLoadFile != null && this.service.pendingLoadFile.length() > 0)
                {
                    this.service.startLoad(this.service.pendingLoadFile);
                    this.service.pendingLoadFile = "";
                }
            }
        }
    }
}
