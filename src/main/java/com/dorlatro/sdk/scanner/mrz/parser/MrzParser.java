/*
 * Turns raw MRZ text into an Mrz. The input is wrapped in SanitizedString and split by
 * StringTokenizer. That one tokenizer feeds StringParser for values, RegularExpressionValidator
 * for format checks and ChecksumValidator for check digits. Each field is set only when its checks
 * pass, so a failing field stays null instead of aborting the parse, while the global checksum
 * result is always stored. Dates are read as yyMMdd at midnight UTC: the birth-date century
 * depends on the injected clock, and expiry dates use the 2000s.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import androidx.annotation.NonNull;

import com.dorlatro.sdk.scanner.model.Country;
import com.dorlatro.sdk.scanner.model.Gender;

import org.threeten.bp.Clock;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.temporal.ChronoField;

import timber.log.Timber;

public class MrzParser {

    /**
     * The birth-date century window is computed from this clock, so a fixed Clock gives repeatable
     * results.
     */
    private final Clock clock;

    public MrzParser(Clock clock) {
        this.clock = clock;
    }

    @NonNull
    public Mrz parse(@NonNull String mrzString) {
        // Explicit check, because @NonNull is not enforced at runtime.
        if(mrzString == null) {
            throw new NullPointerException("Mrz string may not be null!");
        }

        SanitizedString sanitizedString = new SanitizedString(mrzString);
        StringTokenizer stringTokenizer = new StringTokenizer(sanitizedString);
        StringParser stringParser = new StringParser(stringTokenizer);
        RegularExpressionValidator regularExpressionValidator = new RegularExpressionValidator(stringTokenizer);
        ChecksumValidator checksumValidator = new ChecksumValidator(stringTokenizer);

        Mrz.Builder mrzBuilder = Mrz.builder();

        // Empty input yields an Mrz with every field null and the checksum flag false.
        if (stringTokenizer.isEmpty()) {
            return mrzBuilder.build();
        }

        // Type
        Timber.d("MRZ==========================================");
        // Logging arguments are evaluated even when no debug tree is planted, so the getter and
        // any checksum calls in these log lines always run.
        Timber.d("MRZ= Type=%s", stringParser.getDocumentType());
        if (regularExpressionValidator.isDocumentTypeValid()) {
            mrzBuilder.setType(stringParser.getDocumentType());
        }

        // Issuing country
        Timber.d("MRZ= Issuing Country=%s", stringParser.getIssuingCountry());
        if (regularExpressionValidator.isIssuingCountryValid()) {
            // Country.builder().build may return null for an unrecognised code; the issuing
            // country then stays null and only a warning is logged.
            Country country = Country.builder().build(stringParser.getIssuingCountry());
            if (country == null) {
                Timber.w("Cannot parse issuing country");
            } else {
                mrzBuilder.setIssuingCountry(country);
            }
        }

        // Name
        if (regularExpressionValidator.isNameValid()) {
            String name = stringParser.getFirstName();
            Timber.d("MRZ= FirstName=%s", name);
            mrzBuilder.setFirstName(name);

            String lastName = stringParser.getLastName();
            Timber.d("MRZ= LastName=%s", lastName);
            mrzBuilder.setLastName(lastName);
        }

        // Document number
        Timber.d("MRZ= number=%s check_digit: %s", stringParser.getDocumentNumber(), checksumValidator.isDocumentNumberValid());
        // Requires both a format match and a matching check digit; either failing leaves the
        // document number null.
        if (regularExpressionValidator.isDocumentNumberValid() && checksumValidator.isDocumentNumberValid()) {
            mrzBuilder.setDocumentNumber(stringParser.getDocumentNumber());
        }

        // Citizenship
        Timber.d("MRZ= citizenship=%s", stringParser.getCitizenship());
        if (regularExpressionValidator.isCitizenshipValid()) {
            Country citizenship = Country.builder().build(stringParser.getCitizenship());
            if (citizenship == null) {
                Timber.w("Cannot parse citizenship");
            } else {
                mrzBuilder.setCitizenshipCountry(citizenship);
            }
        }

        // Date of birth
        Timber.d("MRZ= date of birth=%s check_digit: %s", stringParser.getBirthdate(), checksumValidator.isBirthdateValid());
        // Only the check digit is tested here. A text that passes it but is not a real date, such
        // as month 13, throws DateTimeParseException, is caught, and leaves the birth date null.
        if (checksumValidator.isBirthdateValid()) {
            try {
                mrzBuilder.setBirthDate(parseDateOfBirth(stringParser.getBirthdate()));
            } catch (DateTimeParseException e) {
                Timber.w(e, "Cannot parse birth date");
            }
        }

        // Gender
        Timber.d("MRZ= Gender=%s", stringParser.getGender());
        // Any character other than M, F or < in either case throws, so this branch depends on
        // isGenderValid accepting only those three.
        if (regularExpressionValidator.isGenderValid()) {
            String genderString = stringParser.getGender();
            if (genderString.equalsIgnoreCase("m")) {
                mrzBuilder.setGender(Gender.builder().buildMale());
            } else if (genderString.equalsIgnoreCase("f")) {
                mrzBuilder.setGender(Gender.builder().buildFemale());
            } else if (genderString.equalsIgnoreCase("<")) {
                mrzBuilder.setGender(Gender.builder().buildUnknown());
            } else {
                throw new IllegalStateException("Internal parser error, unknown gender character: " + genderString);
            }
        }

        // Date of expiration
        Timber.d("MRZ= expiration date=%s check_digit: %s", stringParser.getExpirationDate(), checksumValidator.isExpirationDateValid());
        // As with birth date, a passing check digit does not guarantee a parsable date, and a
        // parse failure leaves the field null.
        if (checksumValidator.isExpirationDateValid()) {
            try {
                mrzBuilder.setExpirationDate(parseDateOfExpiration(stringParser.getExpirationDate()));
            } catch (DateTimeParseException e) {
                Timber.w(e, "Cannot parse expiration date");
            }
        }

        // Personal Number
        Timber.d("MRZ= personal number=%s check_digit: %s", stringParser.getPersonalNumber(), checksumValidator.isPersonalNumberValid());
        // The check digit is tested before the format, and both must pass for the personal number
        // to be set.
        if (checksumValidator.isPersonalNumberValid() && regularExpressionValidator.isPersonalNumberValid()) {
            mrzBuilder.setPersonalNumber(stringParser.getPersonalNumber());
        }

        // Stored whether or not individual fields passed, so a result can carry a passing global
        // checksum with some fields null.
        boolean globalChecksumValid = checksumValidator.isGlobalValid();
        Timber.d("MRZ= global checksum %s", globalChecksumValid);
        Timber.d("MRZ==========================================");
        mrzBuilder.setGlobalChecksumPassed(globalChecksumValid);

        return mrzBuilder.build();
    }

    /**
     * Example: "251231" becomes 2025-12-31T00:00Z.
     */
    ZonedDateTime parseDateOfExpiration(String dateOfExpiration) throws DateTimeParseException {
        // Two-digit years are read as 2000 to 2099
        return parseDate(dateOfExpiration, 2000);
    }

    ZonedDateTime parseDateOfBirth(String dateOfBirth) throws DateTimeParseException {
        // Interpret the date in relation to TODAY - 99 years
        LocalDate now = LocalDate.now(clock);
        // The two-digit year falls within baseYear to baseYear + 99. For example, with the clock
        // in 2024 the base is 1925, so "250101" gives 1925-01-01, "240101" gives 2024-01-01, and
        // "991231" gives 1999-12-31.
        int baseYear = now.getYear() - 99;
        return parseDate(dateOfBirth, baseYear);
    }

    /**
     * Builds a formatter that reads a two-digit year relative to baseYear, then month and day,
     * with time fixed at 00:00 and zone UTC. Text not in that six-digit form throws
     * DateTimeParseException, which both callers inside parse catch.
     */
    ZonedDateTime parseDate(String dateInString, int baseYear) {
        DateTimeFormatter dtf = new DateTimeFormatterBuilder()
                .appendValueReduced(ChronoField.YEAR, 2, 2, baseYear) // yy is interpreted relative to baseYear
                .appendPattern("MMdd") // Pattern to convert yymmdd
                .parseDefaulting(ChronoField.HOUR_OF_DAY, 0) // And here we hard-code time
                .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                .parseDefaulting(ChronoField.NANO_OF_DAY, 0)
                .toFormatter()
                .withZone(ZoneOffset.UTC);
        return ZonedDateTime.parse(dateInString, dtf);
    }
}
