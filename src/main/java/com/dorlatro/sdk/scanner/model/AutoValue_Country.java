/*
 * Parcelable implementation for Country that stores only its code string. writeToParcel writes the
 * string and CREATOR reads it back into a new instance, so both must keep the same single-field
 * layout.
 */
package com.dorlatro.sdk.scanner.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Country extends $AutoValue_Country {

    public static final Parcelable.Creator<AutoValue_Country> CREATOR = new Parcelable.Creator<AutoValue_Country>() {
        @Override
        public AutoValue_Country createFromParcel(Parcel source) {
            return new AutoValue_Country(source.readString());
        }

        @Override
        public AutoValue_Country[] newArray(int size) {
            return new AutoValue_Country[size];
        }
    };

    AutoValue_Country(String code) {
        super(code);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getCode());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

}
