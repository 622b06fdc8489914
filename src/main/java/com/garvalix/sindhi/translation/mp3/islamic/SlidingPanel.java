/*
 * A LinearLayout panel with an open flag, a slide duration read from a styled attribute, and a
 * fade animation loaded once when the view is built. Its saved state parcels a single int after
 * the superclass state.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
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
		// The duration attribute, with 300 ms if it is unset.
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingPanel, 0, 0);
		animationDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, 300);
		a.recycle();

		// Loaded once here and kept for reuse.
		slideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	static class SavedState extends View.BaseSavedState {
		/**
		 * Needed by the Parcelable framework to rebuild a SavedState from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int savedValue;

		SavedState(Parcel in) {
			super(in);
			// Read after the superclass state, matching the order in writeToParcel. Any change to
			// one order must be made to the other.
			this.savedValue = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.savedValue);
		}
	}
}
