/*
 * Holds one pickup port's address as string fields with getters and setters, and no logic. It
 * carries its own shippingAddressId and expectedDeliveryDate, the same kinds of value
 * GuestShippingAddress holds, but no code here converts between the two types. Without an equals
 * override, two ports with the same destinationCode are unequal unless they are the same object.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;

/**
 * A port of the journey where medallions can be picked up, from the ordering status response.
 */
public class PortAddress implements Serializable {

    /**
     * A plain string with no check, so an empty or null code is stored as given.
     */
    private String destinationCode;
    private String addressName;
    /**
     * There are two address lines here, unlike the street and extendedStreetAddress names
     * GuestShippingAddress uses, so code mapping between the two types must pair these fields by
     * hand.
     */
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String phoneNumber;
    private String shippingAddressId;
    /**
     * A string, not a date, so it is shown or compared exactly as received.
     */
    private String expectedDeliveryDate;

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        this.expectedDeliveryDate = expectedDeliveryDate;
    }
}
