/*
 * Holds the thresholds and device lists that ScannerManager checks a device against, built through
 * an AutoValue builder. builder() presets every property, so callers override only what they need
 * before build(). enabled is the master switch, and deviceCheckEnabled controls whether unlisted
 * devices fall back to the hardware minimums.
 */
package com.dorlatro.sdk.scanner.manager;

import android.os.Parcelable;

import com.dorlatro.sdk.scanner.Constants;
import com.google.auto.value.AutoValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class ScannerRequirements implements Parcelable {

    /**
     * These are the defaults applied by builder(); a device meets a minimum when its value is
     * greater than or equal to it.
     */
    private static final int MIN_REQUIRED_ANDROID_VERSION = 21;
    private static final int MIN_REQUIRED_CPU_CORES = 4;
    /**
     * One binary gigabyte, 1,073,741,824 bytes.
     */
    private static final long MIN_REQUIRED_MEMORY = Constants.Size.GB_IN_BYTE;

    public abstract long getMinMemory();
    public abstract int getMinAndroidVersion();
    public abstract int getMinCpuCores();
    public abstract boolean isDeviceCheckEnabled();
    public abstract Map<String, List<String>> getBlackList();
    public abstract Map<String, List<String>> getWhiteList();
    public abstract boolean isEnabled();

    /**
     * Empty maps by default mean no device is blacklisted or whitelisted, so every device goes to
     * the hardware checks.
     */
    public static Builder builder() {
        return new AutoValue_ScannerRequirements.Builder()
                .setMinMemory(MIN_REQUIRED_MEMORY)
                .setMinAndroidVersion(MIN_REQUIRED_ANDROID_VERSION)
                .setMinCpuCores(MIN_REQUIRED_CPU_CORES)
                .setDeviceCheckEnabled(true)
                .setBlackList(new HashMap<String, List<String>>())
                .setWhiteList(new HashMap<String, List<String>>())
                .setEnabled(true);
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder setMinMemory(long minMemory);

        public abstract Builder setMinAndroidVersion(int minAndroidVersion);

        public abstract Builder setMinCpuCores(int minCpuCores);

        public abstract Builder setBlackList(Map<String, List<String>> blackList);

        public abstract Builder setWhiteList(Map<String, List<String>> whiteList);

        public abstract Builder setDeviceCheckEnabled(boolean deviceCheckEnabled);

        public abstract Builder setEnabled(boolean enabled);

        public abstract ScannerRequirements build();
    }

}
