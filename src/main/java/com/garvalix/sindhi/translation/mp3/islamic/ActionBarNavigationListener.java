package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

/**
 * The action bar's activity list (R.array.activity_titles): another entry starts the activity
 * that R.array.activity_classes names for it; the current one does nothing.
 */
class ActionBarNavigationListener implements ActionBar.OnNavigationListener {
	private final Context context;
	private final int activityIndex;
	private final ActionBar actionBar;

	ActionBarNavigationListener(Context context, int activityIndex, ActionBar actionBar) {
		this.context = context;
		this.activityIndex = activityIndex;
		this.actionBar = actionBar;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (itemPosition != activityIndex) {
			String[] activityClasses = context.getResources().getStringArray(R.array.activity_classes);
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + "." + activityClasses[itemPosition]);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// Coming back, the list shows this activity again.
			actionBar.setSelectedNavigationItem(activityIndex);
		}
		return true;
	}
}
