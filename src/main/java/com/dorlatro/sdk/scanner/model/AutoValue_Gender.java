/*
 * Lets a Gender cross a Parcel by its code string alone. CREATOR rebuilds the object from the
 * string that writeToParcel wrote, so any added field must be written and read in the same order.
 */
package com.dorlatro.sdk.scanner.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Gender extends $AutoValue_Gender {

    public static final Parcelable.Creator<AutoValue_Gender> CREATOR = new Parcelable.Creator<AutoValue_Gender>() {
        @Override
        public AutoValue_Gender createFromParcel(Parcel source) {
            return new AutoValue_Gender(source.readString());
        }

        @Override
        public AutoValue_Gender[] newArray(int size) {
            // Parcel uses this to allocate typed arrays.
            return new AutoValue_Gender[size];
        }
    };

    AutoValue_Gender(String code) {
        super(code);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
