/*
 * Builds flag-emoji text from country-code letters and resolves country names. The static table
 * maps each uppercase letter A to Z to a consecutive code point, from 0x1F1E6 for A to 0x1F1FF for
 * Z. getUnicodeInt gives a letter's code point, and getEmojiByUnicode turns a code point into a
 * String. getCountryName uses only Locale and does not touch the table.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.util.ArrayMap;

import java.util.Locale;

public class FlagUnicodeLookup {

    /**
     * Holds only uppercase letters, so lowercase or other characters have no entry.
     */
    private static ArrayMap<Character, Integer> UNICODE_FLAG_EMOGID = new ArrayMap<>();

    static{
        UNICODE_FLAG_EMOGID.put('A', 0x1F1E6);
        UNICODE_FLAG_EMOGID.put('B', 0x1F1E7);
        UNICODE_FLAG_EMOGID.put('C', 0x1F1E8);
        UNICODE_FLAG_EMOGID.put('D', 0x1F1E9);
        UNICODE_FLAG_EMOGID.put('E', 0x1F1EA);
        UNICODE_FLAG_EMOGID.put('F', 0x1F1EB);
        UNICODE_FLAG_EMOGID.put('G', 0x1F1EC);
        UNICODE_FLAG_EMOGID.put('H', 0x1F1ED);
        UNICODE_FLAG_EMOGID.put('I', 0x1F1EE);
        UNICODE_FLAG_EMOGID.put('J', 0x1F1EF);
        UNICODE_FLAG_EMOGID.put('K', 0x1F1F0);
        UNICODE_FLAG_EMOGID.put('L', 0x1F1F1);
        UNICODE_FLAG_EMOGID.put('M', 0x1F1F2);
        UNICODE_FLAG_EMOGID.put('N', 0x1F1F3);
        UNICODE_FLAG_EMOGID.put('O', 0x1F1F4);
        UNICODE_FLAG_EMOGID.put('P', 0x1F1F5);
        UNICODE_FLAG_EMOGID.put('Q', 0x1F1F6);
        UNICODE_FLAG_EMOGID.put('R', 0x1F1F7);
        UNICODE_FLAG_EMOGID.put('S', 0x1F1F8);
        UNICODE_FLAG_EMOGID.put('T', 0x1F1F9);
        UNICODE_FLAG_EMOGID.put('U', 0x1F1FA);
        UNICODE_FLAG_EMOGID.put('V', 0x1F1FB);
        UNICODE_FLAG_EMOGID.put('W', 0x1F1FC);
        UNICODE_FLAG_EMOGID.put('X', 0x1F1FD);
        UNICODE_FLAG_EMOGID.put('Y', 0x1F1FE);
        UNICODE_FLAG_EMOGID.put('Z', 0x1F1FF);
    }

    public static String getEmojiByUnicode(int unicode){
        // These code points lie above 0xFFFF, so Character.toChars returns a two-char surrogate
        // pair.
        return new String(Character.toChars(unicode));

    }

    public static int getUnicodeInt(Character c){

        // A missing key returns null, and unboxing that null to int throws NullPointerException,
        // for example for 'a'.
        return UNICODE_FLAG_EMOGID.get(c);
    }

    public static String getCountryName(String countryCode)
    {
        // Builds a Locale with an empty language so only the region is set. getDisplayCountry
        // names it in the default locale.
        Locale locale = new Locale("", countryCode);
        String country = locale.getDisplayCountry();

        return country;
    }
}
