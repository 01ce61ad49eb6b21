/*
 * Holds one postal address of a guest, mapped by Gson through the hyphenated keys below. Addresses
 * are ordered by the primary-address flag alone, so sorting puts the primary one first.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation;

import androidx.annotation.NonNull;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A postal address of a guest's personal details. Sorting puts the primary address first.
 */
public class Address implements Serializable, Comparable<Address> {

    @SerializedName("id")
    private String id;

    @SerializedName("address1")
    private String address1;

    @SerializedName("address2")
    private String address2;

    @SerializedName("city")
    private String city;

    @SerializedName("state-or-county")
    private String stateOrCounty;

    @SerializedName("post-code")
    private String postCode;

    @SerializedName("country")
    private String country;

    /**
     * This is a primitive boolean, so when the JSON leaves primary-address out, Gson leaves it
     * false and the address counts as non-primary.
     */
    @SerializedName("primary-address")
    private boolean primaryAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateOrCounty() {
        return stateOrCounty;
    }

    public void setStateOrCounty(String stateOrCounty) {
        this.stateOrCounty = stateOrCounty;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(boolean primaryAddress) {
        this.primaryAddress = primaryAddress;
    }

    @Override
    public int compareTo(@NonNull Address other) {
        // The arguments are swapped against the usual order so that true sorts before false. If
        // this address is primary and other is not, Boolean.compare(false, true) gives -1, which
        // places this first. Addresses with the same flag compare as 0 whatever their other
        // fields, so a stable sort such as Collections.sort keeps them in their original order.
        // other must not be null, since reading its field would throw NullPointerException.
        return Boolean.compare(other.primaryAddress, primaryAddress);
    }
}
