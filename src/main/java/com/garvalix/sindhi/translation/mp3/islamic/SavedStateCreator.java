/*
 * Rebuilding a state is left to the state's own Parcel constructor. newArray returns an array of
 * the given size holding nulls.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SlidingPanel's saved state from a parcel.
 */
class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
	@Override
	public SlidingPanel.SavedState createFromParcel(Parcel in) {
		return new SlidingPanel.SavedState(in);
	}

	@Override
	public SlidingPanel.SavedState[] newArray(int size) {
		return new SlidingPanel.SavedState[size];
	}
}
