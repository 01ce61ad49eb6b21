/*
 * Maps configuration strings to constants, each with a visibility boolean. Lookup ignores case,
 * and any unknown string falls back to NONE.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model;

public enum ConfigFlags {

    REQUIRED("required", true),
    NOT_REQUIRED("notRequired", false),
    INTERNAL_CALL("internalCall", true),
    NONE("", false);

    private String configKey;
    private boolean viewVisibility;

    ConfigFlags(String configKey, boolean viewVisibility) {
        this.configKey = configKey;
        this.viewVisibility = viewVisibility;
    }

    /**
     * configFlags must not be null, since it is the receiver of equalsIgnoreCase. For example,
     * "Required" gives REQUIRED, "optional" gives NONE, and "" matches NONE's key directly.
     */
    public static ConfigFlags convertFlagsToEnum(String configFlags) {
        for (ConfigFlags flags : ConfigFlags.values()) {
            if (configFlags.equalsIgnoreCase(flags.configKey))
                return flags;
        }
        return NONE;
    }

    public String getConfigKey() {
        return configKey;
    }

    public boolean getViewVisibility() {
        return viewVisibility;
    }


}
