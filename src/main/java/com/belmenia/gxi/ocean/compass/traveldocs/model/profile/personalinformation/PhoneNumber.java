/*
 * Pairs one phone number with its type, both Strings mapped by Gson under hyphenated keys. Nothing
 * here checks the number's format or limits the type to set values.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One phone number of a guest's personal details and its type.
 */
public class PhoneNumber implements Serializable {

    @SerializedName("phone-number")
    private String phoneNumber;

    /**
     * Either field may be null when its key is missing from the JSON.
     */
    @SerializedName("phone-number-type")
    private String phoneNumberType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumberType() {
        return phoneNumberType;
    }

    public void setPhoneNumberType(String phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }
}
