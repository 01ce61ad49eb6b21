/*
 * Groups one order's summary fields with its shipments and, once loaded, its details, all through
 * plain getters and setters. Serializing an Orders also writes shipments and orderDetails, so
 * Shipments and OrderDetails must stay Serializable, or writing a non-null value throws
 * NotSerializableException.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.OrderDetails;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A placed medallion order as listed in My Orders. orderDetails is filled when the order's details
 * are fetched.
 */
public class Orders implements Serializable {

    private String orderNumber;
    private String orderStatus;
    private String orderTime;
    private String totalAmount;
    private ArrayList<Shipments> shipments;
    /**
     * Null until set, so code that reads the details before they are filled gets null.
     */
    private OrderDetails orderDetails;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<Shipments> getShipments() {
        return shipments;
    }

    /**
     * Stores the list it is given, not a copy, so later changes to that list show up in this
     * order.
     */
    public void setShipments(ArrayList<Shipments> shipments) {
        this.shipments = shipments;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }
}
