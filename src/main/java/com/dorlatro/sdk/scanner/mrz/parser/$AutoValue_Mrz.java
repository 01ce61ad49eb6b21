/*
 * Holds the fields of a parsed MRZ result as immutable values and gives Mrz value semantics. The
 * getters return the stored fields. equals compares field by field against any Mrz through its
 * getters, and hashCode mixes the same fields in the same order. The nested Builder collects
 * values through chained setters, and build() passes them to the AutoValue_Mrz constructor, which
 * adds Parcel support. Every field except globalChecksumPassed may be null. build() fails only
 * when globalChecksumPassed was never set, and Mrz.builder() prevents that by presetting it to
 * false.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import androidx.annotation.Nullable;

import com.dorlatro.sdk.scanner.model.Country;
import com.dorlatro.sdk.scanner.model.Gender;

import org.threeten.bp.ZonedDateTime;

/**
 * Abstract, so instances exist only as AutoValue_Mrz, which is what Builder.build() creates.
 */
abstract class $AutoValue_Mrz extends Mrz {
    private final String type;
    private final String lastName;
    private final String firstName;
    private final String documentNumber;
    private final Country issuingCountry;
    private final Country citizenshipCountry;
    private final ZonedDateTime birthDate;
    private final Gender gender;
    private final ZonedDateTime expirationDate;
    /**
     * A primitive here, so it always holds true or false, unlike the boxed Boolean in Builder that
     * can record "never set".
     */
    private final boolean globalChecksumPassed;
    private final String personalNumber;

    /**
     * Stores each argument as given, with no validation, so a null for any reference field is kept
     * and later reported through the has* methods of Mrz.
     */
    $AutoValue_Mrz(
            @Nullable String type,
            @Nullable String lastName,
            @Nullable String firstName,
            @Nullable String documentNumber,
            @Nullable Country issuingCountry,
            @Nullable Country citizenshipCountry,
            @Nullable ZonedDateTime birthDate,
            @Nullable Gender gender,
            @Nullable ZonedDateTime expirationDate,
            boolean globalChecksumPassed,
            @Nullable String personalNumber) {
        this.type = type;
        this.lastName = lastName;
        this.firstName = firstName;
        this.documentNumber = documentNumber;
        this.issuingCountry = issuingCountry;
        this.citizenshipCountry = citizenshipCountry;
        this.birthDate = birthDate;
        this.gender = gender;
        this.expirationDate = expirationDate;
        this.globalChecksumPassed = globalChecksumPassed;
        this.personalNumber = personalNumber;
    }

    @Nullable
    @Override
    public String getType() {
        return type;
    }

    @Nullable
    @Override
    public String getLastName() {
        return lastName;
    }

    @Nullable
    @Override
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    @Override
    public String getDocumentNumber() {
        return documentNumber;
    }

    @Nullable
    @Override
    public Country getIssuingCountry() {
        return issuingCountry;
    }

    @Nullable
    @Override
    public Country getCitizenshipCountry() {
        return citizenshipCountry;
    }

    @Nullable
    @Override
    public ZonedDateTime getBirthDate() {
        return birthDate;
    }

    @Nullable
    @Override
    public Gender getGender() {
        return gender;
    }

    @Nullable
    @Override
    public ZonedDateTime getExpirationDate() {
        return expirationDate;
    }

    @Override
    public boolean getGlobalChecksumPassed() {
        return globalChecksumPassed;
    }

    @Nullable
    @Override
    public String getPersonalNumber() {
        return personalNumber;
    }

    /**
     * Concatenates every field, including names and document and personal numbers, so the
     * resulting text carries the whole record; null fields print as the text null.
     */
    @Override
    public String toString() {
        return "Mrz{"
                + "type=" + type + ", "
                + "lastName=" + lastName + ", "
                + "firstName=" + firstName + ", "
                + "documentNumber=" + documentNumber + ", "
                + "issuingCountry=" + issuingCountry + ", "
                + "citizenshipCountry=" + citizenshipCountry + ", "
                + "birthDate=" + birthDate + ", "
                + "gender=" + gender + ", "
                + "expirationDate=" + expirationDate + ", "
                + "globalChecksumPassed=" + globalChecksumPassed + ", "
                + "personalNumber=" + personalNumber
                + "}";
    }

    /**
     * Equality holds against any Mrz implementation, not only this class, because the other side
     * is read through its getters.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Mrz) {
            Mrz that = (Mrz) o;
            // For each reference field, null equals only null, and a non-null value delegates to
            // its own equals; a field added to the class must be added both here and in hashCode.
            return ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
                    && ((this.lastName == null) ? (that.getLastName() == null) : this.lastName.equals(that.getLastName()))
                    && ((this.firstName == null) ? (that.getFirstName() == null) : this.firstName.equals(that.getFirstName()))
                    && ((this.documentNumber == null) ? (that.getDocumentNumber() == null) : this.documentNumber.equals(that.getDocumentNumber()))
                    && ((this.issuingCountry == null) ? (that.getIssuingCountry() == null) : this.issuingCountry.equals(that.getIssuingCountry()))
                    && ((this.citizenshipCountry == null) ? (that.getCitizenshipCountry() == null) : this.citizenshipCountry.equals(that.getCitizenshipCountry()))
                    && ((this.birthDate == null) ? (that.getBirthDate() == null) : this.birthDate.equals(that.getBirthDate()))
                    && ((this.gender == null) ? (that.getGender() == null) : this.gender.equals(that.getGender()))
                    && ((this.expirationDate == null) ? (that.getExpirationDate() == null) : this.expirationDate.equals(that.getExpirationDate()))
                    && (this.globalChecksumPassed == that.getGlobalChecksumPassed())
                    && ((this.personalNumber == null) ? (that.getPersonalNumber() == null) : this.personalNumber.equals(that.getPersonalNumber()));
        }
        return false;
    }

    /**
     * Starts at 1, and for each field multiplies by 1000003 and XORs in that field's hash, with
     * null counted as 0. For example, with type "P" (hash 80), the first step gives 1000003 XOR 80
     * = 999955 before the next multiply. Overflow simply wraps as int arithmetic.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (type == null) ? 0 : this.type.hashCode();
        h *= 1000003;
        h ^= (lastName == null) ? 0 : this.lastName.hashCode();
        h *= 1000003;
        h ^= (firstName == null) ? 0 : this.firstName.hashCode();
        h *= 1000003;
        h ^= (documentNumber == null) ? 0 : this.documentNumber.hashCode();
        h *= 1000003;
        h ^= (issuingCountry == null) ? 0 : this.issuingCountry.hashCode();
        h *= 1000003;
        h ^= (citizenshipCountry == null) ? 0 : this.citizenshipCountry.hashCode();
        h *= 1000003;
        h ^= (birthDate == null) ? 0 : this.birthDate.hashCode();
        h *= 1000003;
        h ^= (gender == null) ? 0 : this.gender.hashCode();
        h *= 1000003;
        h ^= (expirationDate == null) ? 0 : this.expirationDate.hashCode();
        h *= 1000003;
        // 1231 and 1237 are the same values Boolean.hashCode returns for true and false.
        h ^= globalChecksumPassed ? 1231 : 1237;
        h *= 1000003;
        h ^= (personalNumber == null) ? 0 : this.personalNumber.hashCode();
        return h;
    }

    /**
     * Mutable collector behind Mrz.builder(). Every field starts as null, each setter overwrites
     * the previous value, and build() may be called repeatedly, creating a new instance from the
     * current values each time.
     */
    static final class Builder extends Mrz.Builder {
        private String type;
        private String lastName;
        private String firstName;
        private String documentNumber;
        private Country issuingCountry;
        private Country citizenshipCountry;
        private ZonedDateTime birthDate;
        private Gender gender;
        private ZonedDateTime expirationDate;
        /**
         * Boxed so that null can mean "never set"; build() checks this before unboxing.
         */
        private Boolean globalChecksumPassed;
        private String personalNumber;
        Builder() {
        }
        @Override
        public Mrz.Builder setType(@Nullable String type) {
            this.type = type;
            return this;
        }
        @Override
        public Mrz.Builder setLastName(@Nullable String lastName) {
            this.lastName = lastName;
            return this;
        }
        @Override
        public Mrz.Builder setFirstName(@Nullable String firstName) {
            this.firstName = firstName;
            return this;
        }
        @Override
        public Mrz.Builder setDocumentNumber(@Nullable String documentNumber) {
            this.documentNumber = documentNumber;
            return this;
        }
        @Override
        public Mrz.Builder setIssuingCountry(@Nullable Country issuingCountry) {
            this.issuingCountry = issuingCountry;
            return this;
        }
        @Override
        public Mrz.Builder setCitizenshipCountry(@Nullable Country citizenshipCountry) {
            this.citizenshipCountry = citizenshipCountry;
            return this;
        }
        @Override
        public Mrz.Builder setBirthDate(@Nullable ZonedDateTime birthDate) {
            this.birthDate = birthDate;
            return this;
        }
        @Override
        public Mrz.Builder setGender(@Nullable Gender gender) {
            this.gender = gender;
            return this;
        }
        @Override
        public Mrz.Builder setExpirationDate(@Nullable ZonedDateTime expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }
        @Override
        public Mrz.Builder setGlobalChecksumPassed(boolean globalChecksumPassed) {
            this.globalChecksumPassed = globalChecksumPassed;
            return this;
        }
        @Override
        public Mrz.Builder setPersonalNumber(@Nullable String personalNumber) {
            this.personalNumber = personalNumber;
            return this;
        }
        @Override
        public Mrz build() {
            // Accumulates the names of unset required properties, and globalChecksumPassed is the
            // only one checked. For example, a Builder created directly without
            // setGlobalChecksumPassed throws "Missing required properties: globalChecksumPassed".
            String missing = "";
            if (this.globalChecksumPassed == null) {
                missing += " globalChecksumPassed";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing globalChecksumPassed here cannot hit null, because the check above already
            // threw in that case.
            return new AutoValue_Mrz(
                    this.type,
                    this.lastName,
                    this.firstName,
                    this.documentNumber,
                    this.issuingCountry,
                    this.citizenshipCountry,
                    this.birthDate,
                    this.gender,
                    this.expirationDate,
                    this.globalChecksumPassed,
                    this.personalNumber);
        }
    }

}
