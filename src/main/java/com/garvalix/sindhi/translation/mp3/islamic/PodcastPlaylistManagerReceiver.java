/*
 * Applies the playlist manager's broadcasts to the list activity. A loaded or expanded playlist
 * replaces activity.playlist, gets repeat OFF and the activity's shuffle mode, is merged and bound
 * to the list, and goes to the audio service when that service has no playlist or the same one.
 * Only a loaded playlist is also saved. A load that found nothing makes the activity expand the
 * playlist.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PodcastPlaylistManagerReceiver extends BroadcastReceiver
{
    final Podcast7389 activity;
    
    public PodcastPlaylistManagerReceiver(Podcast7389 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            AudioService service = activity.audioService;
            // This is worked out before activity.playlist is replaced, so the service's playlist
            // is compared with the previous one. If the service plays playlist B while the
            // activity held A, autoplay is false and the service keeps B.
            boolean autoplay = ((service != null) && ((service.getPlaylist() == null) || service.getPlaylist().isSamePlaylist(activity.playlist)));
            // Repeat is always OFF for a served playlist, whatever it carried.
            RepeatMode repeatMode = RepeatMode.OFF;
            ShuffleMode shuffleMode = activity.getShuffleMode();
            Playlist served = (Playlist)intent.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST");
            // Without a playlist extra nothing changes.
            if(served != null) {
                activity.playlist = served;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setShuffleMode(shuffleMode);
                activity.mergePlaylist(activity.playlist);
                activity.setupListAdapter(activity.getListView());
                activity.savePlaylist();
                if(autoplay) {
                    // audioService is not null here, because autoplay is only true when it was not
                    // null at the check.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.reset();
                }
                activity.invalidateOptionsMenu();
            }
        } else if("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // PLAYLIST_EXPANDED, and an ERROR whose status is ERROR_EXPANDING, are the two
            // branches here that hide the progress indicator.
            activity.expandPlaylist();
        } else if("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            AudioService service = activity.audioService;
            boolean autoplay = ((service != null) && ((service.getPlaylist() == null) || service.getPlaylist().isSamePlaylist(activity.playlist)));
            RepeatMode repeatMode = RepeatMode.OFF;
            ShuffleMode shuffleMode = activity.getShuffleMode();
            Playlist served = (Playlist)intent.getParcelableExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.PLAYLIST");
            if(served != null) {
                activity.playlist = served;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setShuffleMode(shuffleMode);
                activity.mergePlaylist(activity.playlist);
                activity.setupListAdapter(activity.getListView());
                if(autoplay) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.reset();
                }
                activity.invalidateOptionsMenu();
            }
            // Hidden even when no playlist extra arrived.
            activity.hideProgress();
        } else if("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if("com.garvalix.sindhi.translation.mp3.islamic.Podcast7389.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusType = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.PlaylistManager.extra.STATUS");
            if(statusType != null) {
                // valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus.
                // Statuses other than ERROR_EXPANDING are ignored.
                PlaylistStatus status = PlaylistStatus.valueOf(statusType);
                switch(status) {
                    case ERROR_EXPANDING: 
                        activity.hideProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
