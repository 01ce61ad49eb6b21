/*
 * isBlank counts only null and zero-length strings as blank, so "  " is present; isPresent is its
 * exact negation.
 */
package com.dorlatro.sdk.scanner.util;

public final class Strings {

    private Strings() {
        // no instances
    }

    public static boolean isBlank(final String pString) {
        return pString == null || pString.length() == 0;
    }

    public static boolean isPresent(final String pString) {
        return !isBlank(pString);
    }
}
