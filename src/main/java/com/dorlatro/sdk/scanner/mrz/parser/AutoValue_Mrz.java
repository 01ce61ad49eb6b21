/*
 * Adds Android Parcel support to the Mrz value. writeToParcel flattens the eleven fields in a
 * fixed order, and CREATOR reads them back in that same order to rebuild an equal instance.
 * Nullable strings and dates are preceded by an int marker, 0 for present and 1 for null. Country
 * and Gender go through writeParcelable and readParcelable. The write order and the read order
 * must change together, or every later field is misread.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorlatro.sdk.scanner.model.Country;
import com.dorlatro.sdk.scanner.model.Gender;

import org.threeten.bp.ZonedDateTime;

final class AutoValue_Mrz extends $AutoValue_Mrz {

    AutoValue_Mrz(
            String type,
            String lastName,
            String firstName,
            String documentNumber,
            Country issuingCountry,
            Country citizenshipCountry,
            ZonedDateTime birthDate,
            Gender gender,
            ZonedDateTime expirationDate,
            boolean globalChecksumPassed,
            String personalNumber) {
        super(type, lastName, firstName, documentNumber, issuingCountry, citizenshipCountry, birthDate, gender, expirationDate, globalChecksumPassed, personalNumber);
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling an AutoValue_Mrz.
     */
    public static final Parcelable.Creator<AutoValue_Mrz> CREATOR
            = new Parcelable.Creator<AutoValue_Mrz>() {
                @Override
        public AutoValue_Mrz createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so each read consumes the parcel in the
            // order writeToParcel wrote it. For example, a null last name was written as int 1,
            // readInt() == 0 is false, and no string is read for it.
            return new AutoValue_Mrz(
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.readInt() == 0 ? in.readString() : null,
                in.<Country>readParcelable(Country.class.getClassLoader()),
                in.<Country>readParcelable(Country.class.getClassLoader()),
                in.readInt() == 0 ? (ZonedDateTime) in.readSerializable() : null,
                in.<Gender>readParcelable(Gender.class.getClassLoader()),
                in.readInt() == 0 ? (ZonedDateTime) in.readSerializable() : null,
                in.readInt() == 1,
                in.readInt() == 0 ? in.readString() : null
            );
        }

        @Override
        public AutoValue_Mrz[] newArray(int size) {
            return new AutoValue_Mrz[size];
        }
    };

    /**
     * Each nullable string or date writes marker 0 followed by its value, or marker 1 alone,
     * matching the readInt() == 0 tests in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getType());
        }
        if (getLastName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getLastName());
        }
        if (getFirstName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getFirstName());
        }
        if (getDocumentNumber() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDocumentNumber());
        }
        // No marker is written for Country and Gender, because writeParcelable records a null
        // value itself and readParcelable returns null for it.
        dest.writeParcelable(getIssuingCountry(), flags);
        dest.writeParcelable(getCitizenshipCountry(), flags);
        if (getBirthDate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Dates travel as Java serialized objects, which is why createFromParcel casts the
            // result back to ZonedDateTime.
            dest.writeSerializable(getBirthDate());
        }
        dest.writeParcelable(getGender(), flags);
        if (getExpirationDate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeSerializable(getExpirationDate());
        }
        // Written as 1 for true and 0 for false, and read back with readInt() == 1.
        dest.writeInt(getGlobalChecksumPassed() ? 1 : 0);
        if (getPersonalNumber() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPersonalNumber());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
