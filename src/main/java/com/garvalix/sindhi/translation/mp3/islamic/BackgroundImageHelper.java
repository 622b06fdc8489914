package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * The screens' background: a plain colour that keeps their text readable.
 */
final class BackgroundImageHelper {
	private BackgroundImageHelper() {
	}

	static void loadBackground(ImageView imageView, Resources resources) {
		imageView.setImageDrawable(new ColorDrawable(resources.getColor(R.color.background)));
	}
}
