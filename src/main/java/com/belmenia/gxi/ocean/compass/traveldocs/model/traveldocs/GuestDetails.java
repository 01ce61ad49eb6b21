/*
 * Serializable holder for a guest's first and last name, three country codes and a profile image
 * URL. All fields are strings and stay null until set; none is checked for format.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;

public class GuestDetails implements Serializable {

    private String firstName, lastName;
    /**
     * Three separate codes are kept because birth, citizenship and residency countries can differ
     * for one guest. Each is stored exactly as given.
     */
    private String birthCountryCode, citizenshipCountryCode, residencyCountryCode;
    /**
     * Kept as a plain string. Nothing here checks that it is a well-formed URL.
     */
    private String profileImageUrl;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthCountryCode() {
        return birthCountryCode;
    }

    public void setBirthCountryCode(String birthCountryCode) {
        this.birthCountryCode = birthCountryCode;
    }

    public String getCitizenshipCountryCode() {
        return citizenshipCountryCode;
    }

    public void setCitizenshipCountryCode(String citizenshipCountryCode) {
        this.citizenshipCountryCode = citizenshipCountryCode;
    }

    public String getResidencyCountryCode() {
        return residencyCountryCode;
    }

    public void setResidencyCountryCode(String residencyCountryCode) {
        this.residencyCountryCode = residencyCountryCode;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
