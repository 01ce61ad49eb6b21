/*
 * Wraps the personal details and an address list as the body of a save, under the keys
 * user-details and addresses. ProfilePersonalInformation has its own addresses key, so a list set
 * in both places is written twice.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body that saves a guest's personal details together with the addresses.
 */
public class SaveProfilePersonalInfo {

    @SerializedName("user-details")
    private ProfilePersonalInformation userDetails;

    @SerializedName("addresses")
    private List<Address> addresses;

    public ProfilePersonalInformation getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(ProfilePersonalInformation userDetails) {
        this.userDetails = userDetails;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
