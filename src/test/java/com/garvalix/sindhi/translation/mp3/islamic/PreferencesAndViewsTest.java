/*
 * Checks that the default play mode can be reached from both the list and the episode screens,
 * that its summary follows the chosen value, and that the episode screen picks the new mode up
 * when it comes back. A second test checks that SlidingPanel reads animationDuration from XML
 * attributes, defaulting to 300, and that its SavedState writes back the int it reads from a
 * parcel.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.view.AbsSavedState;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreferencesAndViewsTest {
	/**
	 * Fires the preferences item from the options menu, asserts the screen it starts and returns
	 * that intent so a caller can launch it.
	 */
	private static Intent openPreferences(Activity activity) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.preferences, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PodcastPreferences.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void preferencesChoosePlayModeFromEitherScreen() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceHost host = new ServiceHost(app, AudioCacheService.class, AudioService.class);
		Podcast7389 list = Robolectric.buildActivity(Podcast7389.class).setup().get();
		host.settle();
		assertTrue(list.findViewById(R.id.track_title) instanceof ScrollingTextView);
		openPreferences(list);
		ActivityController<Podcast7389_Episode> episode = Robolectric.buildActivity(Podcast7389_Episode.class,
				new Intent(app, Podcast7389_Episode.class).putExtra("TRACK_INDEX", 0).putExtra("PLAYLIST", list.playlist)).setup();
		host.settle();
		// Built from the intent the episode screen started, so the preferences are reached from
		// the second screen.
		PodcastPreferences prefs = Robolectric.buildActivity(PodcastPreferences.class, openPreferences(episode.get())).setup().get();
		ListPreference mode = (ListPreference) prefs.findPreference("DEFAULT_PLAY_MODE");
		// Before any change, the summary shows the stream mode.
		assertEquals(prefs.getString(R.string.play_mode_stream), mode.getSummary());

		// Setting the value directly stores it; the summary and getPlayMode then both report
		// DOWNLOAD.
		mode.setValue(PlayMode.DOWNLOAD.name());
		host.settle();
		assertEquals(prefs.getString(R.string.play_mode_download), mode.getSummary());
		assertEquals(PlayMode.DOWNLOAD, PodcastPreferences.getPlayMode(app));
		// A full stop and restart cycle makes the episode screen reread the stored mode.
		episode.pause().stop().restart().start().resume();
		host.settle();
		assertEquals(PlayMode.DOWNLOAD, episode.get().playMode);
	}

	@Test
	public void slidingPanelReadsItsDurationAndSavedStateRoundTrips() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// With animationDuration set to 500, the panel stores 500 and builds an AlphaAnimation.
		SlidingPanel panel = new SlidingPanel(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.animationDuration, "500").build());
		assertEquals(500, (int) ReflectionHelpers.getField(panel, "animationDuration"));
		assertTrue(ReflectionHelpers.getField(panel, "slideAnimation") instanceof AlphaAnimation);
		// With no attribute, the duration falls back to 300.
		panel = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
		assertEquals(300, (int) ReflectionHelpers.getField(panel, "animationDuration"));

		Parcel parcel = Parcel.obtain();
		// A hand-built parcel: an empty base saved state followed by the int 42, the layout
		// CREATOR reads.
		new View.BaseSavedState(AbsSavedState.EMPTY_STATE).writeToParcel(parcel, 0);
		parcel.writeInt(42);
		parcel.setDataPosition(0);
		Parcelable.Creator<?> creator = SlidingPanel.SavedState.CREATOR;
		SlidingPanel.SavedState state = (SlidingPanel.SavedState) creator.createFromParcel(parcel);
		parcel = Parcel.obtain();
		// Writing the restored state and reading it again checks that writeToParcel mirrors
		// CREATOR.
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(42, ((SlidingPanel.SavedState) creator.createFromParcel(parcel)).savedValue);
	}
}
