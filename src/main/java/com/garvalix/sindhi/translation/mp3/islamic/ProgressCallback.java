package com.garvalix.sindhi.translation.mp3.islamic;

import android.widget.BaseAdapter;

/**
 * The list screen's progress task: its rows show the playing episode's state.
 */
class ProgressCallback implements Runnable {
	private final Podcast7389 activity;

	ProgressCallback(Podcast7389 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
}
