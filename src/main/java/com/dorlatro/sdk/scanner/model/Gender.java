package com.dorlatro.sdk.scanner.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

/**
 * Value object representing a gender.
 */
@AutoValue
public abstract class Gender implements Parcelable {

    /**
     * These three one-letter codes are the only values the public builder methods set. setCode is
     * package-private, so outside this package every Gender holds one of them.
     */
    private static final String MALE = "M";
    private static final String FEMALE = "F";
    private static final String UNKONWN = "U";

    /**
     * getCode never returns null on an AutoValue instance, so this equals call cannot throw. For a
     * builder-made value, exactly one of isMale, isFemale and isUnknown is true.
     */
    public boolean isMale() {
        return getCode().equals(Gender.MALE);
    }

    public boolean isFemale() {
       return getCode().equals(Gender.FEMALE);
    }

    public boolean isUnknown() {
         return getCode().equals(Gender.UNKONWN);
    }

    public abstract String getCode();

    /**
     * Creates a builder for building {@link Gender} instances
     *
     * @return The builder
     */
    public static Builder builder() {
        return new AutoValue_Gender.Builder();
    }

    /**
     * Builder for immutable {@link Gender} instances.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets the gender
         *
         * @param value the gender code
         * @return The builder
         */
        abstract Builder setCode(String value);

        /**
         * Builds a male sex value object
         *
         * @return the sex object
         */
        public Gender buildMale() {
            setCode(Gender.MALE);
            return autoBuild();
        }

        /**
         * Builds a female sex value object
         *
         * @return the sex object
         */
        public Gender buildFemale() {
            setCode(Gender.FEMALE);
            return autoBuild();
        }

        /**
         * Builds an unknown sex value object
         *
         * @return the sex object
         */
        public Gender buildUnknown() {
            setCode(Gender.UNKONWN);
            return autoBuild();
        }

        /**
         * Builds the gender
         *
         * @return an immutable instance of {@link Gender}
         */
        abstract Gender autoBuild();

    }

}
