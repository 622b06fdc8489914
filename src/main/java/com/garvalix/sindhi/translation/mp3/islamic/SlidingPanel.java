package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
	boolean isOpen = false;
	private int animationDuration = 300;
	private Animation slideAnimation = null;
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	public SlidingPanel(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of Styleables.SlidingPanel gives the duration, with 300 ms if it is unset.
		final TypedArray a = context.obtainStyledAttributes(attrs,
				Styleables.SlidingPanel, 0, 0);
		animationDuration = a.getInt(0, 300);
		// A TypedArray must be recycled after use, and no reads may follow.
		a.recycle();

		slideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
		String message = "SlidingPanel construct isOpen: " + this.isOpen;
	}

}
