/*
 * Gson-mapped, serializable record of a profile's loyalty data. Hyphenated JSON keys are bound to
 * camel-case fields through @SerializedName. Every value, including both dates, is kept as a raw
 * string with no parsing or validation.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoyaltyDetails implements Serializable {

    /**
     * A key absent from the JSON leaves its field null, so callers must null-check each getter.
     */
    @SerializedName("brand-id")
    private String brandId;

    @SerializedName("date-created")
    private String dateCreated;

    /**
     * The serialized name must match the JSON key exactly. Renaming only the annotation value
     * silently stops this field from being filled.
     */
    @SerializedName("date-last-mod")
    private String dateLastModified;

    @SerializedName("source")
    private String source;

    @SerializedName("loyalty-level")
    private String loyaltyLevel;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(String dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLoyaltyLevel() {
        return loyaltyLevel;
    }

    public void setLoyaltyLevel(String loyaltyLevel) {
        this.loyaltyLevel = loyaltyLevel;
    }
}
