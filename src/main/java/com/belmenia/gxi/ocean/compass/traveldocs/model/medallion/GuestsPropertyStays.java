/*
 * Describes one property stay for a guest: its ID, start date, destination code, whether a
 * medallion order already exists for it, and a default medallion SKU. All values are plain fields
 * with no validation, and the start date is kept as a string, so no date parsing or format check
 * happens here.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;

public class GuestsPropertyStays implements Serializable {

    private String propertyStayId;
    private String propertyStayStartDate;
    private String propertyStayDestinationCode;
    /**
     * Defaults to false until setMedallionOrderExists is called; bean-style tools read the
     * isMedallionOrderExists and setMedallionOrderExists pair as a property named
     * medallionOrderExists.
     */
    private boolean isMedallionOrderExists;
    private String defaultMedallionSKU;

    public String getPropertyStayId() {
        return propertyStayId;
    }

    public void setPropertyStayId(String propertyStayId) {
        this.propertyStayId = propertyStayId;
    }

    public String getPropertyStayStartDate() {
        return propertyStayStartDate;
    }

    public void setPropertyStayStartDate(String propertyStayStartDate) {
        this.propertyStayStartDate = propertyStayStartDate;
    }

    public String getPropertyStayDestinationCode() {
        return propertyStayDestinationCode;
    }

    public void setPropertyStayDestinationCode(String propertyStayDestinationCode) {
        this.propertyStayDestinationCode = propertyStayDestinationCode;
    }

    public boolean isMedallionOrderExists() {
        return isMedallionOrderExists;
    }

    public void setMedallionOrderExists(boolean medallionOrderExists) {
        isMedallionOrderExists = medallionOrderExists;
    }

    public String getDefaultMedallionSKU() {
        return defaultMedallionSKU;
    }

    public void setDefaultMedallionSKU(String defaultMedallionSKU) {
        this.defaultMedallionSKU = defaultMedallionSKU;
    }
}
