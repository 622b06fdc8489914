/*
 * Builds an indeterminate progress dialog showing the loading text. Each call returns a new
 * dialog, which the calling activity shows and dismisses.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * The screens' progress dialog (dialog id 0).
 */
final class DialogFactory {
	private DialogFactory() {
	}

	static Dialog createDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.loading));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
