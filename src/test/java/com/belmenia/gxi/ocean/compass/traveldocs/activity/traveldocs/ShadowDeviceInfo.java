package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import com.facebook.device.yearclass.DeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A four-core device whatever machine runs the tests: yearclass counts the host's CPUs. */
@Implements(DeviceInfo.class)
public class ShadowDeviceInfo {

    @Implementation
    public static int getNumberOfCPUCores() {
        return 4;
    }
}
