/*
 * Listens for SetRingtoneService's RINGTONE_SET and ERROR broadcasts on behalf of the list
 * activity. Both branches are empty, so receiving either leaves the activity as it was.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PodcastSetRingtoneReceiver extends BroadcastReceiver
{
    final Podcast7389 activity;
    
    public PodcastSetRingtoneReceiver(Podcast7389 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if("com.garvalix.sindhi.translation.mp3.islamic.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
