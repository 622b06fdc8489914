/*
 * Updates the list activity from the audio service's broadcasts, but only while
 * activity.isPlaylistPlaying() holds; otherwise every broadcast is dropped. A state change redraws
 * the rows, a position change moves the seek bar and the current time, a new now-playing text
 * reruns the activity's updateRunnable, and an error message replaces the track title.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PodcastAudioServiceReceiver extends BroadcastReceiver
{
    final Podcast7389 activity;
    
    public PodcastAudioServiceReceiver(Podcast7389 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(activity.isPlaylistPlaying()) {
            if("com.garvalix.sindhi.translation.mp3.islamic.broadcast.STATE_CHANGED".equals(action)) {
                BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
                if(listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if("com.garvalix.sindhi.translation.mp3.islamic.broadcast.POSITION_CHANGED".equals(action)) {
                if(activity.seekBar != null) {
                    // A missing extra gives 0, which puts the bar and the time back at the start.
                    int position = intent.getIntExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    String formattedTime = FormatHelper.formatMillis(position);
                    TextView timeText = activity.timeCurrentView;
                    // The view is looked up once and kept on the activity; if the lookup finds
                    // nothing, the next broadcast tries again.
                    if(timeText == null) {
                        timeText = (TextView)activity.findViewById(R.id.time_current);
                        activity.timeCurrentView = timeText;
                    }
                    if(activity.timeCurrentView != null) {
                        activity.timeCurrentView.setText(formattedTime);
                    }
                }
            } else if("com.garvalix.sindhi.translation.mp3.islamic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // The runnable runs right here in onReceive, not posted to a handler.
                activity.updateRunnable.run();
            } else if("com.garvalix.sindhi.translation.mp3.islamic.broadcast.TRACK_CHANGED".equals(action)) {
                // NOP.
            } else if("com.garvalix.sindhi.translation.mp3.islamic.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.garvalix.sindhi.translation.mp3.islamic.extra.ERROR_MESSAGE");
                if(errorMessage != null) {
                    // A null message leaves the title as it is; an empty one still replaces it.
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
