package com.garvalix.sindhi.translation.mp3.islamic;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState
{
  public static final Parcelable.Creator CREATOR = new SavedStateCreator();
  int savedValue;

  private SlidingPanel$SavedState(Parcel paramParcel)
  {
    // The read order must match writeToParcel: superclass state first, then savedValue.
    super(paramParcel);
    this.savedValue = paramParcel.readInt();
  }

  /**
   * A package-visible way into the private constructor; the byte argument is not used.
   */
  SlidingPanel$SavedState(Parcel paramParcel, byte ignored)
  {
    this(paramParcel);
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeInt(this.savedValue);
  }
}
