/*
 * Turns the audio cache service's broadcasts into updates of the list activity. A status change or
 * the load of the activity's own cache file redraws the list rows. A finished or already cached
 * item that is in the current playlist, with the autoplay flag set, starts playback at that item's
 * index. A deleted playlist item shows a toast, and an error with a message shows that message.
 * The receiver reads and replaces the activity's playlist, audioService and cacheLoadTask fields
 * directly.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class PodcastAudioCacheServiceReceiver extends BroadcastReceiver 
{
    final Podcast7389 activity;
    
    public PodcastAudioCacheServiceReceiver(Podcast7389 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // No extras are read here; the adapter is only told to rebind its rows from the current
        // data.
        if("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
            if(listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else if("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            final String uri = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
            // A null or empty URI is ignored. A null playlist counts the same as a URI that is not
            // in it, so both give -1.
            if((uri != null) && (uri.length() > 0)) {
                int itemIndex = (activity.playlist != null) ? activity.playlist.indexOfUri(uri) : -1;
                // Playback starts only for an item of the current playlist, and only when the
                // sender set AUTOPLAY; a missing flag reads as false.
                if((itemIndex != -1) && intent.getBooleanExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.AUTOPLAY", false)) {
                    // When the service is already bound, it gets the playlist, a reset and
                    // autoplay before the PLAY intent reaches it. When it is not bound, only the
                    // intent below carries the track index.
                    if(activity.audioService != null) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.reset();
                        activity.audioService.setAutoplay(true);
                    }
                    Intent playIntent = new Intent("com.garvalix.sindhi.translation.mp3.islamic.audio.action.PLAY", null, activity, AudioService.class);
                    playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.TRACK_INDEX", itemIndex);
                    playIntent.putExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.PLAYER_TYPE", 2);
                    activity.startService(playIntent);
                    activity.bindAudioService();
                }
            }
        } else if("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.DELETED".equals(action)) {
            String uri = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FROM_URI");
            if((uri != null) && (uri.length() > 0)) {
                int itemIndex = (activity.playlist != null) ? activity.playlist.indexOfUri(uri) : -1;
                if(itemIndex != -1) {
                    Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                }
            }
        } else if("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.LOADED".equals(action)) {
            String filename = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.FILENAME");
            // Only the LOADED broadcast for Podcast7389_cache.dat acts here; loads of other files
            // are ignored. Each one makes a fresh CacheLoadTask that replaces the field.
            if((filename != null) && filename.equals("Podcast7389_cache.dat")) {
                activity.cacheLoadTask = new CacheLoadTask(activity);
                if(activity.cacheLoadTask != null) {
                    activity.cacheLoadTask.execute();
                }
                BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
                if(listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else if("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.CANCELLED".equals(action)) {
        } else if("com.garvalix.sindhi.translation.mp3.islamic.AudioCache.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE");
            // An error with a missing or empty message shows nothing.
            if((errorMessage != null) && (errorMessage.length() > 0)) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
