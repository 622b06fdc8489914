package com.garvalix.sindhi.translation.mp3.islamic;

import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the app as the system would, launching Podcast7389 with the real
 * services it starts and binds, and prints the episode list as the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		ServiceHost host = new ServiceHost(RuntimeEnvironment.getApplication(), AudioCacheService.class, AudioService.class);
		Podcast7389 activity = Robolectric.buildActivity(Podcast7389.class).setup().get();
		host.settle();
		ListAdapter adapter = activity.getListView().getAdapter();
		assertTrue("no episodes listed", (adapter != null) && (adapter.getCount() > 0));
		System.out.println(activity.getString(R.string.app_name) + ": " + adapter.getCount() + " episodes");
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, activity.getListView());
			System.out.println((i + 1) + ". " + ((TextView) row.findViewById(android.R.id.text1)).getText()
					+ "  " + ((AudioItem) adapter.getItem(i)).getUri()
					+ "  " + ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
	}
}
