/*
 * Rebuilds zzbq objects from a Parcel written in the SafeParcel format. It reads the object header
 * to get the end offset, then walks field headers until that offset. Fields 2 and 5 are read as
 * strings and fields 3 and 4 as ints, and any other id is skipped. Fields absent from the parcel
 * keep null or 0.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzbr implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String stringField2 = null;
        String stringField5 = null;
        int intField3 = 0;
        int intField4 = 0;
        // Each readHeader consumes one field header, and the matching read or skip consumes its
        // payload, so the position moves forward every pass.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    stringField2 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    intField3 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 4:
                    intField4 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 5:
                    stringField5 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that reading stopped exactly at the declared end offset and fails otherwise.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Constructor arguments follow field id order 2, 3, 4, 5.
        return new zzbq(stringField2, intField3, intField4, stringField5);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbq[i];
    }
}
