/*
 * Checks fields cut from the MRZ by a StringTokenizer against fixed patterns, with one boolean
 * method per field. Each method fetches its field from the tokenizer and passes it, with its
 * pattern, to a shared matcher. A missing field counts as invalid, so an empty tokenizer fails
 * every check.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionValidator {

  private static final Pattern REG_EXP_DOCUMENT_TYPE = Pattern.compile("^[A-Z]{1}$");
  /**
   * Accepts three capital letters, or the literal D<< so that a one-letter code padded with
   * fillers also passes.
   */
  private static final Pattern REG_EXP_COUNTRY = Pattern.compile("^(D<<|([A-Z]{3}))$");
  private static final Pattern REG_EXP_NAME = Pattern.compile("^[A-Z<\\s]+$");
  private static final Pattern REG_EXP_GENDER = Pattern.compile("^[MF<]{1}$");
  /**
   * Letters and digits followed only by trailing fillers: AB1234567 and AB12345<< pass, while
   * AB<12345 fails.
   */
  private static final Pattern REG_EXP_PASSPORT_NUMBER = Pattern.compile("^[A-Z0-9]+<*$");
  private static final Pattern REG_EXP_PERSONAL_NUMBER = Pattern.compile("^[A-Z0-9<]+$");

  private final StringTokenizer stringTokenizer;

  public RegularExpressionValidator(@NonNull StringTokenizer stringTokenizer) {
    this.stringTokenizer = stringTokenizer;
  }

  boolean isDocumentTypeValid() {
    return regularExpressionMatches(REG_EXP_DOCUMENT_TYPE, stringTokenizer.getDocumentType());
  }

  boolean isCitizenshipValid() {
    return regularExpressionMatches(REG_EXP_COUNTRY, stringTokenizer.getCitizenship());
  }

  boolean isIssuingCountryValid() {
    return regularExpressionMatches(REG_EXP_COUNTRY, stringTokenizer.getIssuingCountry());
  }

  boolean isNameValid() {
    return regularExpressionMatches(REG_EXP_NAME, stringTokenizer.getName());
  }

  boolean isDocumentNumberValid() {
    return regularExpressionMatches(REG_EXP_PASSPORT_NUMBER, stringTokenizer.getDocumentNumber());
  }

  boolean isGenderValid() {
    return regularExpressionMatches(REG_EXP_GENDER, stringTokenizer.getGender());
  }

  boolean isPersonalNumberValid() {
    return regularExpressionMatches(REG_EXP_PERSONAL_NUMBER, stringTokenizer.getPersonalNumber());
  }

  private boolean regularExpressionMatches(Pattern pattern, String toCheck) {
    if (pattern == null) {
      throw new IllegalStateException("Pattern is missing!");
    }
    // A null field is reported as invalid rather than thrown; every tokenizer getter returns null
    // when the tokenizer rejected its input.
    if (toCheck == null) {
      return false;
    }
    // matches() requires the whole field to match, so a valid prefix followed by other characters
    // fails.
    final Matcher matcher = pattern.matcher(toCheck);
    return matcher.matches();
  }
}
