/*
 * Checks how ScannerManager decides whether a device may run the scanner. The device helper builds
 * configurations that share the brand "Acme" and differ in model, CPU cores, memory and autofocus.
 * The first test uses the manager's default device lists and changes one hardware value at a time.
 * The second passes custom requirements and shows that the lists decide before any hardware check.
 */
package com.dorlatro.sdk.scanner.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagerTest {

    /**
     * 2^30 bytes. The long literals keep products such as 2 * GB = 2147483648 from overflowing
     * int.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The fixed brand is the key the black and white list maps below are looked up by.
     */
    private DeviceConfiguration device(String model, int cores, long memory, boolean autoFocus) {
        return DeviceConfiguration.builder(app).setBrand("Acme").setModel(model)
                .setCpuCores(cores).setMemoryInByte(memory).setCameraAutoFocusAvailable(autoFocus)
                .build();
    }

    @Test
    public void unlistedDeviceIsSupportedOnlyWithEnoughHardware() {
        // the bundled device lists, as AddPassportActivity builds the manager
        assertTrue(new ScannerManager(app, device("A1", 4, 2 * GB, true)).isDeviceSupported());
        // The baseline of 4 cores, 2 GB and autofocus passes, and losing only autofocus refuses
        // the device.
        assertFalse(new ScannerManager(app, device("A1", 4, 2 * GB, false)).isDeviceSupported());
        // The same baseline with 2 cores instead of 4 is refused, so the core requirement lies
        // above 2.
        assertFalse(new ScannerManager(app, device("A1", 2, 2 * GB, true)).isDeviceSupported());
        // Half a GB is refused where 2 GB passed.
        assertFalse(new ScannerManager(app, device("A1", 4, GB / 2, true)).isDeviceSupported());
    }

    @Test
    public void blacklistBeatsHardwareAndWhitelistSkipsIt() {
        // Each list maps a brand to its model names.
        Map<String, List<String>> strongButListed = Collections.singletonMap("Acme", Collections.singletonList("Strong"));
        Map<String, List<String>> weakButListed = Collections.singletonMap("Acme", Collections.singletonList("Weak"));
        ScannerRequirements requirements = ScannerRequirements.builder()
                .setBlackList(strongButListed).setWhiteList(weakButListed).build();

        // 8 cores, 4 GB and autofocus still fail because brand and model are blacklisted.
        assertFalse(new ScannerManager(app, device("Strong", 8, 4 * GB, true), requirements).isDeviceSupported());
        // 1 core, a quarter GB and no autofocus still pass because the model is whitelisted.
        assertTrue(new ScannerManager(app, device("Weak", 1, GB / 4, false), requirements).isDeviceSupported());
    }
}
