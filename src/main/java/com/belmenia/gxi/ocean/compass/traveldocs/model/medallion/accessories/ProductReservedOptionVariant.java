/*
 * Serializable pair of a reserved code and its name, each a plain string with a getter and setter
 * and no validation; Product keeps a list of these beside its colour variants.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

import java.io.Serializable;

public class ProductReservedOptionVariant implements Serializable {
    private String reservedCode;
    private String reservedName;

    public void setReservedCode(String reservedCode) {
        this.reservedCode = reservedCode;
    }

    public String getReservedCode() {
        return reservedCode;
    }

    public void setReservedName(String reservedName) {
        this.reservedName = reservedName;
    }

    public String getReservedName() {
        return reservedName;
    }

}
