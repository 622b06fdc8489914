/*
 * Shows the preference screen from R.xml.podcast_prefs under an action bar with Up navigation, and
 * keeps each list preference's summary showing its chosen entry. The static getPlayMode reads the
 * same DEFAULT_PLAY_MODE key from the default shared preferences, falling back to STREAM when the
 * key is unset.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PodcastPreferences extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private ListPreference playModePreference;

	static public PlayMode getPlayMode(Context context) {
		PlayMode playMode = PlayMode.STREAM;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (prefs != null) {
			// valueOf throws IllegalArgumentException if the stored string is not a PlayMode name.
			playMode = PlayMode.valueOf(prefs.getString("DEFAULT_PLAY_MODE",
					PlayMode.STREAM.name()));
		}
		return playMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.podcast_prefs);
//		 get actionBar
	   		final ActionBar actionBar = getSupportActionBar();
		 
			// Enabling Up / Back navigation
	   		if (actionBar != null){
	   			ActionBarHelper.setDisplayHomeAsUpEnabled(actionBar, true);
				ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));
				actionBar.setHomeButtonEnabled(false);
	   		}
		playModePreference = (ListPreference) getPreferenceScreen()
				.findPreference("DEFAULT_PLAY_MODE");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set on resume because the listener only reacts to later changes. getEntry gives the
		// label of the stored value.
		playModePreference.setSummary(playModePreference.getEntry().toString());

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (settings != null) {
			settings.registerOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String prefKey) {
		// Only ListPreference summaries are updated; other keys are ignored.
		Preference pref = findPreference(prefKey);
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Notifies ActivityHooks after the superclass stop has run.
		ActivityHooks.activityStopped();
	}

}
