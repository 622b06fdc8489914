package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path off the main thread and hands the result to the handler on
 * the main thread.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
	private final DeleteResultHandler handler;

	FileDeleteTask(DeleteResultHandler handler) {
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		handler.onDeleteResult(deleted);
	}
}
