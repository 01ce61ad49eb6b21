/*
 * Describes the current device as an abstract Parcelable value, recording OS level, brand, model,
 * CPU core count, total memory and camera autofocus support. Its implementation is
 * $AutoValue_DeviceConfiguration and that class's subclass.
 */
package com.dorlatro.sdk.scanner.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.facebook.device.yearclass.DeviceInfo;

public abstract class DeviceConfiguration implements Parcelable {
    /**
     * Returns a builder already filled from Build, DeviceInfo and the package manager, so build
     * can be called at once or after overriding single values. setBrand or setModel throws right
     * here if Build reports null.
     */
    public static DeviceConfiguration.Builder builder(@NonNull Context context) {
        return new $AutoValue_DeviceConfiguration.Builder()
                .setAndroidVersion(Build.VERSION.SDK_INT)
                .setBrand(Build.BRAND)
                .setModel(Build.MODEL)
                .setCpuCores(DeviceInfo.getNumberOfCPUCores())
                .setMemoryInByte(DeviceInfo.getTotalMemory(context))
                .setCameraAutoFocusAvailable(context.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS));
    }

    public abstract int getAndroidVersion();

    public abstract String getBrand();

    public abstract String getModel();

    public abstract int getCpuCores();

    public abstract long getMemoryInByte();

    public abstract boolean isCameraAutoFocusAvailable();

    /**
     * Each setter returns the builder for chaining, and build throws IllegalStateException if any
     * property was never set.
     */
    public abstract static class Builder {
        public abstract Builder setAndroidVersion(int androidVersion);

        public abstract Builder setBrand(String brand);

        public abstract Builder setModel(String model);

        public abstract Builder setCpuCores(int cpuCores);

        public abstract Builder setMemoryInByte(long memoryInByte);

        public abstract Builder setCameraAutoFocusAvailable(boolean autoFocusAvailable);

        public abstract DeviceConfiguration build();
    }
}
