package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * What the screens share of their action bars: titles, home, and the common menu.
 */
final class ActionBarHelper {
	private ActionBarHelper() {
	}

	/** The list screen's bar: its navigation list shows the title. */
	static void configure(ActionBar actionBar, boolean displayHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	static void setDisplayHomeAsUpEnabled(ActionBar actionBar, boolean enabled) {
		actionBar.setDisplayHomeAsUpEnabled(enabled);
	}

	static void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	/** The R.array.activity_titles entry; the app's name for an index it lacks. */
	static String getTitleForIndex(Context context, int index) {
		String[] titles = context.getResources().getStringArray(R.array.activity_titles);
		return ((index >= 0) && (index < titles.length)) ? titles[index] : context.getString(R.string.app_name);
	}

	/** Adds the items every screen has: stop, and preferences when asked. */
	static void inflateMenu(MenuInflater inflater, Menu menu, boolean showPreferences) {
		inflater.inflate(R.menu.common_options_menu, menu);
		if (!showPreferences) {
			menu.removeItem(R.id.preferences);
		}
	}

	/** Home goes back to the episode list. */
	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(activity, Podcast7389.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			return true;
		}
		return false;
	}
}
