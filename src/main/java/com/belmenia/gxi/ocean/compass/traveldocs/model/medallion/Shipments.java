/*
 * Holds one shipment's status and delivery address as string fields with getters and setters, and
 * no logic. An Orders keeps a list of these, and because Orders is Serializable and writes that
 * list, this class must stay Serializable too. Its address fields are named streetAddress,
 * locality and region rather than the street, city and state of GuestShippingAddress, so code
 * moving values between them maps each field by hand.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;

/**
 * One shipment of an order with its delivery address.
 */
public class Shipments implements Serializable {

    /**
     * shipmentID is a plain string, and without an equals override two shipments with the same id
     * are still different objects in a list.
     */
    private String shipmentID;
    private String shipmentStatus;
    /**
     * Kept as the string received, so its format is not checked, and sorting shipments by it
     * compares text, not dates.
     */
    private String shippingDate;
    private String givenName;
    private String familyName;
    private String streetAddress;
    private String extendedAddress;
    private String locality;
    private String region;
    private String postalCode;
    private String countryName;

    public String getShipmentID() {
        return shipmentID;
    }

    public void setShipmentID(String shipmentID) {
        this.shipmentID = shipmentID;
    }

    public String getShipmentStatus() {
        return shipmentStatus;
    }

    public void setShipmentStatus(String shipmentStatus) {
        this.shipmentStatus = shipmentStatus;
    }

    public String getShippingDate() {
        return shippingDate;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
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

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getExtendedAddress() {
        return extendedAddress;
    }

    public void setExtendedAddress(String extendedAddress) {
        this.extendedAddress = extendedAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
