/*
 * Carries one delivery address or pickup choice between screens as plain fields with getters and
 * setters, and no logic of its own. It implements Serializable so it can travel in an Intent
 * extra, and every field is a String or boolean, which serialize directly. There is no equals
 * override, so two instances with the same shippingAddressId are unequal unless they are the same
 * object.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;

/**
 * A delivery address for medallion orders: a saved or newly entered address, or a port to pick
 * up at (pickupPort holds the port code). Passed between screens as an Intent extra.
 */
public class GuestShippingAddress implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field changes it, and an instance serialized before such a change fails to
     * deserialize after it.
     */
    private String shippingAddressId;
    private String givenName;
    private String familyName;
    private String street;
    private String extendedStreetAddress;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String countryISDcode;
    private String phoneNumber;
    private String pickupPort;
    /**
     * defaultFlag and shippable start false on a new instance and stay false until set, so an
     * address built without them reads as neither default nor shippable.
     */
    private boolean defaultFlag;
    private boolean shippable;
    /**
     * The three delivery dates are plain strings with no parsing, so their format is whatever the
     * caller stores. The start and end dates are not checked against each other or against
     * expectedDeliveryDate.
     */
    private String expectedDeliveryDate;
    private String expectedDeliveryStartDate;
    private String expectedDeliveryEndDate;

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getExtendedStreetAddress() {
        return extendedStreetAddress;
    }

    public void setExtendedStreetAddress(String extendedStreetAddress) {
        this.extendedStreetAddress = extendedStreetAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryISDcode() {
        return countryISDcode;
    }

    public void setCountryISDcode(String countryISDcode) {
        this.countryISDcode = countryISDcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPickupPort() {
        return pickupPort;
    }

    /**
     * Setting pickupPort does not clear the street fields, so one instance can hold both, and
     * readers decide which one applies.
     */
    public void setPickupPort(String pickupPort) {
        this.pickupPort = pickupPort;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public boolean isShippable() {
        return shippable;
    }

    public void setShippable(boolean shippable) {
        this.shippable = shippable;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        this.expectedDeliveryDate = expectedDeliveryDate;
    }

    public String getExpectedDeliveryStartDate() {
        return expectedDeliveryStartDate;
    }

    public void setExpectedDeliveryStartDate(String expectedDeliveryStartDate) {
        this.expectedDeliveryStartDate = expectedDeliveryStartDate;
    }

    public String getExpectedDeliveryEndDate() {
        return expectedDeliveryEndDate;
    }

    public void setExpectedDeliveryEndDate(String expectedDeliveryEndDate) {
        this.expectedDeliveryEndDate = expectedDeliveryEndDate;
    }
}
