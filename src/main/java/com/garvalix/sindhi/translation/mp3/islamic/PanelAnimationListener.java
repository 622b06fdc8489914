package com.garvalix.sindhi.translation.mp3.islamic;

import android.view.View;
import android.view.animation.Animation;

/**
 * The sliding panel's animation listener: when the animation ends the panel is open if it was
 * closed and the other way round, and only an open panel is shown.
 */
class PanelAnimationListener implements Animation.AnimationListener {
	private final SlidingPanel panel;

	PanelAnimationListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.isOpen = !panel.isOpen;
		panel.setVisibility(panel.isOpen ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
