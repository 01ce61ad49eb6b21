/*
 * Holds a shipment destination either as a port code or as a nested AddressDetails. The two fields
 * are set separately and nothing here makes them exclusive, so readers must check both.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

import java.io.Serializable;

/**
 * Where a shipment goes: a port (portCode) or a street address.
 */
public class OrderDeliveryAddress implements Serializable {

    private String portCode;
    private AddressDetails address;

    public String getPortCode() {
        return portCode;
    }

    public void setPortCode(String portCode) {
        this.portCode = portCode;
    }

    public AddressDetails getAddress() {
        return address;
    }

    public void setAddress(AddressDetails address) {
        this.address = address;
    }
}
