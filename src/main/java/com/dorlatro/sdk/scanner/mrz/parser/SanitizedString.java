/*
 * Strips raw OCR text down to capital letters, digits and '<' fillers, logs the text before and
 * after, and keeps the result for the tokenizer.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import androidx.annotation.NonNull;

import timber.log.Timber;

public final class SanitizedString {

  private static final String REG_EXP = "[^A-Z0-9<]+";

  private final String sanitizedString;

  public SanitizedString(String rawString) {
    Timber.d("Raw string: \n%s", rawString);
    final String result = rawString.replaceAll(REG_EXP, "");
    Timber.d("Sanitized string: \n%s", result);
    sanitizedString = result;
  }

  @NonNull
  public String getValue() {
    return sanitizedString;
  }
}
