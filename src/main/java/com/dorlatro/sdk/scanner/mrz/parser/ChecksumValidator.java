/*
 * Verifies MRZ check digits for the fields that StringTokenizer extracts. Each package-level
 * method pairs a field's text with its check-digit text. isChecksumValid then compares the
 * weighted sum digit of the text with the parsed check digit. A field passes only when both
 * strings are non-null and the two digits match.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import androidx.annotation.NonNull;

import timber.log.Timber;

public class ChecksumValidator {

    /**
     * Weights repeat 7, 3, 1 across the characters of a field, selected by position modulo 3.
     */
    private static final int[] MRZ_WEIGHTS = { 7, 3, 1 };
    private static final char FILLER = '<';

    private final StringTokenizer stringTokenizer;

    public ChecksumValidator(@NonNull StringTokenizer stringTokenizer) {
        this.stringTokenizer = stringTokenizer;
    }

    boolean isDocumentNumberValid() {
        return isChecksumValid(stringTokenizer.getDocumentNumber(), stringTokenizer.getDocumentNumberCheckDigit());
    }

    boolean isBirthdateValid() {
        return isChecksumValid(stringTokenizer.getBirthdate(), stringTokenizer.getBirthdateCheckDigit());
    }

    boolean isExpirationDateValid() {
        return isChecksumValid(stringTokenizer.getExpirationDate(), stringTokenizer.getExpirationDateCheckDigit());
    }

    boolean isPersonalNumberValid() {
        return isChecksumValid(stringTokenizer.getPersonalNumber(), stringTokenizer.getPersonalNumberCheckDigit());
    }

    boolean isGlobalValid() {
        return isChecksumValid(stringTokenizer.getGlobalChecksum(), stringTokenizer.getGlobalCheckDigit());
    }

    private boolean isChecksumValid(String dataToVerify, String checkDigit) {
        return checkDigit != null && dataToVerify != null && computeCheckDigit(dataToVerify) == parserCheckDigit(checkDigit);
    }

    /**
     * Returns -1 for null or non-numeric input, which never equals a computed digit of 0 to 9, so
     * that field fails. Multi-digit text such as "12" parses to 12 and likewise can never match.
     */
    protected int parserCheckDigit(String parsedDigit) {
        if (parsedDigit == null) {
            return -1; // Something odd happened
        } else if (parsedDigit.equals(String.valueOf(FILLER))) {
            return 0; // as per ICAO
        } else {
            try {
                return Integer.parseInt(parsedDigit);
            } catch (NumberFormatException e) {
                Timber.w("Checksum digit contains non-number characters");
                return -1; // As per ICAO this should be considered as a failure
            }
        }
    }

    /**
     * Example: "520727" gives 5*7 + 2*3 + 0*1 + 7*7 + 2*3 + 7*1 = 103, so the check digit is 3.
     */
    private int computeCheckDigit(String data) {
        int sum = 0;
        // Numeric values of the characters in the data (as per ICAO)
        for (int i = 0; i < data.length(); i++) {
            int characterValue = getCharacterValue(data.charAt(i));

            int weightIndex = i % MRZ_WEIGHTS.length;
            sum += characterValue * MRZ_WEIGHTS[weightIndex];
        }
        return sum % 10;
    }

    /**
     * Lowercase letters or any other character throw IllegalStateException, which propagates out
     * of every is*Valid method instead of producing false.
     */
    private int getCharacterValue(char charAt) {
        if(charAt == '<') {
            return 0;
        } else if (charAt >= '0' && charAt <= '9') {
            return charAt - '0';
        } else if (charAt >= 'A' && charAt <= 'Z') {
            return 10 + charAt - 'A'; // letters get values 10...35
        } else {
            throw new IllegalStateException("Invalid character in MRZ record: " + charAt);
        }
    }
}
