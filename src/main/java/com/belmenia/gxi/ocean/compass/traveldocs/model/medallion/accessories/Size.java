/*
 * Translates size codes into enum constants that carry a display label, with NONE as the result
 * for any code that matches nothing.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

public enum Size {

    OS("OS","One Size"),
    S("SS","S"),
    SM("SM","S/M"),
    M("MM","M"),
    ML("ML","M/L"),
    L("LL","L"),
    XL("XL","XL"),
    LXL("LXL","L/XL"),
    XXL("XXL","XXL"),
    TP("TP", "Top"),
    BM("BM", "Bottom"),
    RB("RB", ""),
    /**
     * SA, LA and LX repeat the labels of SM and LXL, so a label does not identify a single
     * constant.
     */
    SA("SA", "S/M"),
    LA("LA", "L/XL"),
    LX("LX", "L/XL"),
    XS("XS","XS"),
    RA("RA", ""),
    NONE("ZZ", "");

    private static final String SIZE_RA = "RA";
    private static final String SIZE_RB = "RB";

    private String code;
    private String displayString;

    Size(String code, String displayString) {
        this.code = code;
        this.displayString = displayString;
    }

    public static Size convertToSizeEnum(String size) {
        // RA and RB codes are never resolved to their own constants
        if (size.equalsIgnoreCase(SIZE_RA) || size.equalsIgnoreCase(SIZE_RB))
            return NONE;
        else {
            // Compares each constant's code while ignoring case, and the code can differ from the
            // constant name. For example, "mm" returns M, while "S" returns NONE because the
            // constant S carries the code "SS". A null size throws NullPointerException before
            // this scan starts.
            for (Size itr : Size.values()) {
                if (size.equalsIgnoreCase(itr.code))
                    return itr;
            }
        }
        return NONE;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayString() {
        return displayString;
    }

}
