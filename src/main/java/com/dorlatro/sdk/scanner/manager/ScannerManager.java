/*
 * Decides whether the current device can run the scanner by comparing a DeviceConfiguration
 * against ScannerRequirements. The constructor either takes the caller's requirements or builds
 * default ones, with whitelist and blacklist maps read as JSON from assets. isDeviceSupported then
 * checks the blacklist, then the whitelist, and finally the hardware minimums, in that order. Both
 * inputs are kept for the life of the instance and exposed through getters.
 */
package com.dorlatro.sdk.scanner.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorlatro.sdk.scanner.Constants;
import com.dorlatro.sdk.scanner.util.FileUtil;
import com.dorlatro.sdk.scanner.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ScannerManager {

    private final Gson gson;
    private final DeviceConfiguration deviceConfiguration;
    private final ScannerRequirements scannerRequirements;

    public ScannerManager(@NonNull Context context, @NonNull DeviceConfiguration deviceConfiguration) {
        // Passing null makes the other constructor load both device lists from assets and use the
        // builder defaults for every other requirement.
        this(context, deviceConfiguration, null);
    }

    public ScannerManager(@NonNull Context context, @NonNull DeviceConfiguration deviceConfiguration,
                          @Nullable ScannerRequirements scannerRequirements) {

        if (context == null) {
            Timber.e("Initialization failed. Context null");
            throw new IllegalArgumentException("Context cannot be null");
        }

        if (deviceConfiguration == null) {
            Timber.e("Initialization failed. DeviceConfiguration null");
            throw new IllegalArgumentException("DeviceConfiguration cannot be null");
        }

        this.deviceConfiguration = deviceConfiguration;
        // This must be set before the lists are loaded below, because loadDeviceListFromAssets
        // parses with this instance.
        this.gson = new GsonBuilder().create();

        if (scannerRequirements == null) {
            this.scannerRequirements = ScannerRequirements.builder()
                    .setWhiteList(loadDeviceListFromAssets(context, Constants.Assets.DEVICES_WHITELIST))
                    .setBlackList(loadDeviceListFromAssets(context, Constants.Assets.DEVICES_BLACKLIST))
                    .build();
        } else {
            this.scannerRequirements = scannerRequirements;
        }

        Timber.i("Android version %s, brand %s, model %s, CPU cores %s, memory %s, camera auto focus %s",
                deviceConfiguration.getAndroidVersion(),
                deviceConfiguration.getBrand(),
                deviceConfiguration.getModel(),
                deviceConfiguration.getCpuCores(),
                deviceConfiguration.getMemoryInByte(),
                deviceConfiguration.isCameraAutoFocusAvailable());
    }

    public boolean isDeviceSupported() {
        // With requirements disabled, every device is reported unsupported. A blacklist match wins
        // over a whitelist match, so a model in both lists gives false, while a whitelisted model
        // skips the hardware checks.
        if (scannerRequirements.isEnabled()) {
            if (isDeviceInBlackList()) {
                return false;
            }

            if (isDeviceInWhiteList()) {
                return true;
            }

            // An unlisted device passes only if the spec check is enabled and all four minimums
            // hold; with the check off, it falls through to false.
            if (scannerRequirements.isDeviceCheckEnabled()) {
                return isSpecificationsSupported();
            }
        }

        return false;
    }

    private boolean isDeviceInBlackList() {
        return containsDevice(scannerRequirements.getBlackList(),
                deviceConfiguration.getBrand(), deviceConfiguration.getModel());
    }

    private boolean isDeviceInWhiteList() {
        return containsDevice(scannerRequirements.getWhiteList(),
                deviceConfiguration.getBrand(), deviceConfiguration.getModel());
    }

    private boolean isSpecificationsSupported() {
        // The checks short-circuit left to right, so the later ones are skipped once one fails.
        return isAndroidVersionSupported() && isCpuCoresSupported() && isMemorySupported() && isAutoFocusSupported();
    }

    public boolean isAndroidVersionSupported() {
        return deviceConfiguration.getAndroidVersion() >= scannerRequirements.getMinAndroidVersion();
    }

    private boolean isCpuCoresSupported() {
        return deviceConfiguration.getCpuCores() >= scannerRequirements.getMinCpuCores();
    }

    private boolean isMemorySupported() {
        // With the defaults, a device reporting 1,000,000,000 bytes is below the 1 GB minimum and
        // fails.
        return deviceConfiguration.getMemoryInByte() >= scannerRequirements.getMinMemory();
    }

    private boolean isAutoFocusSupported() {
        return deviceConfiguration.isCameraAutoFocusAvailable();
    }

    private boolean containsDevice(Map<String, List<String>> deviceList, String brand, String model) {
        // Each list maps a brand to its model names. Brand and model must both match exactly by
        // String equality, so a known brand with another model, or a null list after a failed
        // load, yields false.
        if (deviceList != null && deviceList.containsKey(brand)) {
            return deviceList.get(brand).contains(model);
        }
        return false;
    }

    @NonNull
    public DeviceConfiguration getDeviceConfiguration() {
        return deviceConfiguration;
    }

    @NonNull
    public ScannerRequirements getScannerRequirements() {
        return scannerRequirements;
    }

    /**
     * Reads the asset at path as text and parses it with GsonUtil into a brand-to-models map.
     * Returns null when the asset can't be opened or read. The stream is closed in finally whether
     * or not parsing succeeded, and close errors are only logged.
     */
    private Map<String, List<String>> loadDeviceListFromAssets(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            String deviceListString = FileUtil.loadString(is);
            return GsonUtil.fromJSON(gson, deviceListString);
        } catch (IOException e1) {
            Timber.e(e1, "Could not load Device list");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Timber.e(e, "Could not close InputStream");
                }
            }
        }

        return null;
    }

}
