/*
 * Carries a float and a flag through a Parcel next to the view's inherited saved state, so a
 * scrolling text can get back its offset and its scrolling after the view is recreated.
 */
package com.solsatra.android2d.igp;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a scrolling text: the running segment's offset and whether it scrolls.
 */
final class ViewSavedState extends View.BaseSavedState {
    float value;
    boolean checked;

    ViewSavedState(Parcelable superState) {
        super(superState);
    }

    private ViewSavedState(Parcel in) {
        super(in);
        // Reads in the order writeToParcel writes, float then int; changing one order without the
        // other garbles the restored state.
        this.value = in.readFloat();
        this.checked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(this.value);
        out.writeInt(this.checked ? 1 : 0);
    }

    public static final Parcelable.Creator<ViewSavedState> CREATOR = new Parcelable.Creator<ViewSavedState>() {
        public ViewSavedState createFromParcel(Parcel in) {
            return new ViewSavedState(in);
        }

        public ViewSavedState[] newArray(int size) {
            return new ViewSavedState[size];
        }
    };
}
