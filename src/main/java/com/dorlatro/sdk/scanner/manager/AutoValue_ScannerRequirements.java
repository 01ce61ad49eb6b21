/*
 * Concrete ScannerRequirements that can be sent through an Android Parcel. writeToParcel writes a
 * long, two ints, two 1-or-0 flags and the two maps, and CREATOR reads them back in that same
 * order, so changing one side without the other shifts every later field.
 */
package com.dorlatro.sdk.scanner.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

final class AutoValue_ScannerRequirements extends $AutoValue_ScannerRequirements {

  /**
   * readHashMap returns a raw HashMap that is passed where a typed Map is expected, which is the
   * unchecked conversion silenced here.
   */
  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<AutoValue_ScannerRequirements> CREATOR
      = new Parcelable.Creator<AutoValue_ScannerRequirements>() {
    @Override
    public AutoValue_ScannerRequirements createFromParcel(Parcel in) {
      return new AutoValue_ScannerRequirements(
          in.readLong(),
          in.readInt(),
          in.readInt(),
          in.readInt() == 1,
          in.readInt() == 1,
          in.readHashMap(String.class.getClassLoader()),
          in.readHashMap(String.class.getClassLoader()));
    }
    @Override
    public AutoValue_ScannerRequirements[] newArray(int size) {
      return new AutoValue_ScannerRequirements[size];
    }
  };

  AutoValue_ScannerRequirements(
      long minMemory,
      int minAndroidVersion,
      int minCpuCores,
      boolean deviceCheckEnabled,
      boolean enabled,
      Map<String, List<String>> blackList,
      Map<String, List<String>> whiteList) {
    super(minMemory, minAndroidVersion, minCpuCores, deviceCheckEnabled, enabled, blackList, whiteList);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(getMinMemory());
    dest.writeInt(getMinAndroidVersion());
    dest.writeInt(getMinCpuCores());
    dest.writeInt(isDeviceCheckEnabled() ? 1 : 0);
    dest.writeInt(isEnabled() ? 1 : 0);
    dest.writeMap(getBlackList());
    dest.writeMap(getWhiteList());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
