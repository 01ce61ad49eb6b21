/*
 * Concrete DeviceConfiguration that can travel through an Android Parcel, adding only the
 * Parcelable parts to its superclass. writeToParcel and createFromParcel must use the same order
 * and types (int, string, string, int, long, int), or every later field shifts. The boolean goes
 * over as 1 or 0 and reads back as true only for 1.
 */
package com.dorlatro.sdk.scanner.manager;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_DeviceConfiguration extends $AutoValue_DeviceConfiguration {

  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<AutoValue_DeviceConfiguration> CREATOR
      = new Parcelable.Creator<AutoValue_DeviceConfiguration>() {
    @Override
    public AutoValue_DeviceConfiguration createFromParcel(Parcel in) {
      // Arguments are read in the order writeToParcel wrote them. The constructor throws if brand
      // or model reads back null.
      return new AutoValue_DeviceConfiguration(
          in.readInt(),
          in.readString(),
          in.readString(),
          in.readInt(),
          in.readLong(),
          in.readInt() == 1);
    }
    @Override
    public AutoValue_DeviceConfiguration[] newArray(int size) {
      return new AutoValue_DeviceConfiguration[size];
    }
  };

  AutoValue_DeviceConfiguration(
      int androidVersion,
      String brand,
      String model,
      int cpuCores,
      long memoryInByte,
      boolean cameraAutoFocusAvailable) {
    super(androidVersion, brand, model, cpuCores, memoryInByte, cameraAutoFocusAvailable);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(getAndroidVersion());
    dest.writeString(getBrand());
    dest.writeString(getModel());
    dest.writeInt(getCpuCores());
    dest.writeLong(getMemoryInByte());
    dest.writeInt(isCameraAutoFocusAvailable() ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
