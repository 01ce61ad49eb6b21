/*
 * Turns the fixed-width fields of a StringTokenizer into readable values. Trailing '<' fillers are
 * cut off, the name is split into surname and given names, and inner fillers become spaces. Dates,
 * gender and document type pass through unchanged. Every getter returns null when the tokenizer
 * holds no MRZ.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringParser {

  private static final char FILLER = '<';

  private final StringTokenizer stringTokenizer;

  StringParser(@NonNull StringTokenizer stringTokenizer) {
    this.stringTokenizer = stringTokenizer;
  }

  @Nullable
  String getLastName() {
    final String name = stringTokenizer.getName();
    if (name == null) {
      return null;
    }
    return parseName(name)[0];
  }

  @Nullable
  String getFirstName() {
    final String name = stringTokenizer.getName();
    if (name == null) {
      return null;
    }
    return parseName(name)[1];
  }

  @Nullable
  String getDocumentNumber() {
    return parseString(stringTokenizer.getDocumentNumber());
  }

  @Nullable
  String getCitizenship() {
    return parseString(stringTokenizer.getCitizenship());
  }

  @Nullable
  String getIssuingCountry() {
    return parseString(stringTokenizer.getIssuingCountry());
  }

  @Nullable
  String getDocumentType() {
    return stringTokenizer.getDocumentType();
  }

  @Nullable
  String getBirthdate() {
    return stringTokenizer.getBirthdate();
  }

  @Nullable
  String getGender() {
    return stringTokenizer.getGender();
  }

  @Nullable
  String getExpirationDate() {
    return stringTokenizer.getExpirationDate();
  }

  @Nullable
  String getPersonalNumber() {
    return parsePersonalNumber(stringTokenizer.getPersonalNumber());
  }

  /**
   * Splits on the double filler between surname and given names: SMITH<<JOHN<PAUL<<< trims to
   * SMITH<<JOHN<PAUL, which gives SMITH and JOHN PAUL. A name with no double filler, or one that
   * splits into more than two parts, yields two empty strings.
   */
  private String[] parseName(String name) {
    final String parsedName = parseString(name);
    final String[] fullName = parsedName.split("<<");
    if (fullName.length == 2) {
      final String lastName = splitName(parsedName.substring(0, fullName[0].length()));
      final String firstName = splitName(parsedName.substring(fullName[0].length() + 2, parsedName.length()));
      return new String[] {lastName, firstName};
    }
    return new String[] {"", ""};
  }

  /**
   * Trims trailing fillers, then turns each remaining filler into a space; for example, AB12<34<<<
   * becomes AB12 34.
   */
  private String parsePersonalNumber(String personalNumber) {
    final String personalNumberParsed = parseString(personalNumber);
    if (personalNumberParsed == null) {
      return null;
    }
    return personalNumberParsed.replace(Character.toString(FILLER), " ");
  }

  /**
   * Any double filler left inside a part becomes ", " and each single filler becomes a space.
   */
  private String splitName(String namePart) {
    namePart = parseString(namePart);
    return namePart.replace(Character.toString(FILLER) + Character.toString(FILLER), ", ")
        .replace(FILLER, ' ');
  }

  @Nullable
  private String parseString(String string) {
    if (string == null) {
      return null;
    }
    while (string.endsWith(Character.toString(FILLER))) {
      string = string.substring(0, string.length() - 1);
    }
    return string;
  }
}
