/*
 * Carries the three street-address parts of a shipment as plain strings and sits nested as the
 * address of OrderDeliveryAddress. It does no parsing, formatting or validation.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

import java.io.Serializable;

/**
 * The street address of a shipment.
 */
public class AddressDetails implements Serializable {

    /**
     * Any part may stay null. All fields are Strings, so the object serializes without needing any
     * other type.
     */
    private String streetAddress;
    private String locality;
    private String postalCode;

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
