/*
 * Holds one required country code string. The constructor and the Builder's setCode both throw
 * NullPointerException on null, and autoBuild throws IllegalStateException when setCode was never
 * called. equals accepts any Country, not only this class, and compares getCode() values.
 */
package com.dorlatro.sdk.scanner.model;

/**
 * Immutable value holder for Country. The code is never null; equals, hashCode and toString use it
 * alone.
 */
abstract class $AutoValue_Country extends Country {

  private final String code;

  $AutoValue_Country(
      String code) {
    if (code == null) {
      throw new NullPointerException("Null code");
    }
    this.code = code;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return "Country{"
         + "code=" + code
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Country) {
      Country that = (Country) o;
      // A null from another Country's getCode() gives false, since String.equals(null) is false.
      return (this.code.equals(that.getCode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Starting at 1, multiplying by 1000003, then XOR-ing the code's hash gives equal hashes for
    // equal codes, as equals needs.
    h$ *= 1000003;
    h$ ^= code.hashCode();
    return h$;
  }

  static final class Builder extends Country.Builder {
    private String code;
    Builder() {
    }
    @Override
    Country.Builder setCode(String code) {
      if (code == null) {
        throw new NullPointerException("Null code");
      }
      this.code = code;
      return this;
    }
    @Override
    Country autoBuild() {
      // Only setCode fills this field, so this check catches a build that skipped setCode.
      if (this.code == null) {
        throw new IllegalStateException("Missing required properties: code");
      }
      return new AutoValue_Country(
          this.code);
    }
  }

}
