/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.belmenia.gxi.ocean.compass.OceanCompass;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.belmenia.gxi.ocean.compass.OceanCompass.permission.C2D_MESSAGE";
  }
}
