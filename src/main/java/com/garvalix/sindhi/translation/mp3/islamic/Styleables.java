package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * The custom views' styleables (res/values/attrs.xml).
 */
final class Styleables {
	/** Index 0: the animation duration in ms. */
	static final int[] SlidingPanel = R.styleable.SlidingPanel;

	private Styleables() {
	}
}
