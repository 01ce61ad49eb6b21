/*
 * Public value type for one parsed MRZ. It offers nullable getters per field, a global checksum
 * flag, has* helpers that test each field for null, and isComplete, which combines them. Instances
 * come from builder(), which presets the flag to false, so build() never fails for a missing flag.
 * Parcelable lets the result be passed inside Android Parcels.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dorlatro.sdk.scanner.model.Country;
import com.dorlatro.sdk.scanner.model.Gender;

import org.threeten.bp.ZonedDateTime;

public abstract class Mrz implements Parcelable {

    @Nullable
    public abstract String getType();

    @Nullable
    public abstract String getLastName();

    @Nullable
    public abstract String getFirstName();

    @Nullable
    public abstract String getDocumentNumber();

    @Nullable
    public abstract Country getIssuingCountry();

    @Nullable
    public abstract Country getCitizenshipCountry();

    @Nullable
    public abstract ZonedDateTime getBirthDate();

    @Nullable
    public abstract Gender getGender();

    @Nullable
    public abstract ZonedDateTime getExpirationDate();

    public abstract boolean getGlobalChecksumPassed();

    @Nullable
    public abstract String getPersonalNumber();

    /**
     * True only if all ten nullable fields are present and the global checksum passed. Any missing
     * field, such as one whose check digit failed during parsing, makes it false.
     */
    public boolean isComplete() {
        return hasType() &&
                hasIssuingCountry() &&
                hasCitizenshipCountry() &&
                hasLastName() &&
                hasFirstName() &&
                hasDateOfBirth() &&
                hasGender() &&
                hasExpirationDate() &&
                getGlobalChecksumPassed() &&
                hasDocumentNumber() &&
                hasPersonalNumber();
    }

    public boolean hasType() {
        return getType() != null;
    }

    public boolean hasIssuingCountry() {
        return getIssuingCountry() != null;
    }

    public boolean hasCitizenshipCountry() {
        return getCitizenshipCountry() != null;
    }

    public boolean hasLastName() {
        return getLastName() != null;
    }

    public boolean hasFirstName() {
        return getFirstName() != null;
    }

    public boolean hasDateOfBirth() {
        return getBirthDate() != null;
    }

    public boolean hasGender() {
        return getGender() != null;
    }

    public boolean hasExpirationDate() {
        return getExpirationDate() != null;
    }

    public boolean hasDocumentNumber() {
        return getDocumentNumber() != null;
    }

    public boolean hasPersonalNumber() {
        return getPersonalNumber() != null;
    }

    /**
     * Presetting false means an Mrz built without an explicit flag, such as the result for empty
     * input, reports no checksum pass and is never complete.
     */
    public static Builder builder() {
        return new $AutoValue_Mrz.Builder()
                .setGlobalChecksumPassed(false);
    }

    /**
     * Setters return the builder for chaining, and a later call for the same field replaces the
     * earlier value.
     */
    abstract static class Builder {
        public abstract Builder setType(@Nullable String type);

        public abstract Builder setLastName(@Nullable String lastName);

        public abstract Builder setFirstName(@Nullable String firstName);

        public abstract Builder setIssuingCountry(@Nullable Country issuingCountry);

        public abstract Builder setCitizenshipCountry(@Nullable Country citizenshipCountry);

        public abstract Builder setBirthDate(@Nullable ZonedDateTime birthDate);

        public abstract Builder setGender(@Nullable Gender gender);

        public abstract Builder setExpirationDate(@Nullable ZonedDateTime expirationDate);

        public abstract Builder setGlobalChecksumPassed(boolean globalChecksumPassed);

        public abstract Builder setPersonalNumber(@Nullable String personalNumber);

        public abstract Builder setDocumentNumber(@Nullable String documentNumber);

        public abstract Mrz build();
    }
}
