/*
 * Cuts a sanitized MRZ into its fields by fixed character positions. Only an 88-character string
 * is kept. Any other length leaves the tokenizer empty, and every getter then returns null, which
 * the validator and the parser both treat as a missing field.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringTokenizer {

  private final SanitizedString mrz;

  public StringTokenizer(@NonNull SanitizedString mrz) {
    if (mrz.getValue().length() == 88) {
      this.mrz = mrz;
    } else {
      this.mrz = null;
    }
  }

  boolean isEmpty() {
    return mrz == null;
  }

  @Nullable
  String getDocumentType() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(0, 1);
  }

  @Nullable
  String getIssuingCountry() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(2, 5);
  }

  @Nullable
  String getName() {
    if (isEmpty()) {
      return null;
    }
    // The name is 39 characters and runs to the end of the first line, index 43.
    return mrz.getValue().substring(5, 44);
  }

  @Nullable
  String getDocumentNumber() {
    if (isEmpty()) {
      return null;
    }
    // Covers positions 44 to 52. Its check digit follows at 53 and citizenship at 54 to 56, so the
    // getters are not declared in position order.
    return mrz.getValue().substring(44, 53);
  }

  @Nullable
  String getCitizenship() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(54, 57);
  }

  @Nullable
  String getBirthdate() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(57, 63);
  }

  @Nullable
  String getBirthdateCheckDigit() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(63, 64);
  }

  @Nullable
  String getGender() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(64, 65);
  }

  @Nullable
  String getExpirationDate() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(65, 71);
  }

  @Nullable
  String getExpirationDateCheckDigit() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(71, 72);
  }

  @Nullable
  String getDocumentNumberCheckDigit() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(53, 54);
  }

  @Nullable
  String getPersonalNumberCheckDigit() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(86, 87);
  }

  @Nullable
  String getGlobalChecksum() {
    if (isEmpty()) {
      return null;
    }
    // Builds the string that the global check digit is computed over, not a digit itself. It joins
    // the document number with its check digit (44–53), the birthdate with its check digit
    // (57–63), and positions 65 to 86, which leaves out citizenship and gender.
    return getDocumentNumber() + getDocumentNumberCheckDigit() + getBirthdate() + getBirthdateCheckDigit() + mrz.getValue().substring(65, 87);
  }

  @Nullable
  String getGlobalCheckDigit() {
    if (isEmpty()) {
      return null;
    }
    return mrz.getValue().substring(87, 88);
  }

  @Nullable
  public String getPersonalNumber() {
    if (isEmpty()) {
      return null;
    }
    // Covers positions 72 to 85, filler padding included. Its check digit is at 86, and the global
    // check digit at 87 is the last character.
    return mrz.getValue().substring(72, 86);
  }
}
