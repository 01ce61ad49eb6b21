/*
 * Shared constant values grouped in nested interfaces: animation speed values, asset paths of two
 * device JSON lists, and the number of bytes in one gigabyte (2^30).
 */
package com.dorlatro.sdk.scanner;

public interface Constants {

    interface Animation {

        int SPEED_FAST = 250;
        int SPEED_DEFAULT = 500;
        int SPEED_SLOW = 1000;
        int SPEED_VERY_SLOW = 2000;

    }

    interface Assets {

        String DEVICES_BLACKLIST = "devicelists/blacklist.json";
        String DEVICES_WHITELIST = "devicelists/whitelist.json";

    }

    interface Size {

        int GB_IN_BYTE = 1073741824;

    }

}
