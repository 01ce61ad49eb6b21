/*
 * One shipment of an order: its id, status, crew id, tax breakdown, subtotals, requested delivery
 * address and the line items it contains. It is the middle level between OrderDetails and
 * LineItemsList, and each amount is a separate TotalTax reference that stays null until set.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

import java.io.Serializable;
import java.util.List;

public class ShipmentsList implements Serializable {

    private String shipmentID;
    private String shipmentStatus;
    private String crewID;
    /**
     * Sales tax, VAT, GST and duty are kept as four independent totals, so a shipment can carry
     * any mix of them, and a kind that is absent stays null rather than zero.
     */
    private TotalTax totalSalesTax;
    private TotalTax totalVat;
    private TotalTax totalGst;
    private TotalTax totalDuty;
    /**
     * subTotal and subTotalWithoutTax are stored rather than computed, so nothing here checks that
     * their difference matches the tax totals above.
     */
    private TotalTax subTotal;
    private TotalTax subTotalWithoutTax;
    private OrderDeliveryAddress requestedDeliveryAddress;
    /**
     * The getter returns the held list itself, so a caller that modifies it changes this
     * shipment's line items.
     */
    private List<LineItemsList> lineItemsList;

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

    public String getCrewID() {
        return crewID;
    }

    public void setCrewID(String crewID) {
        this.crewID = crewID;
    }

    public List<LineItemsList> getLineItemsList() {
        return lineItemsList;
    }

    public void setLineItemsList(List<LineItemsList> lineItemsList) {
        this.lineItemsList = lineItemsList;
    }

    public TotalTax getTotalSalesTax() {
        return totalSalesTax;
    }

    public void setTotalSalesTax(TotalTax totalSalesTax) {
        this.totalSalesTax = totalSalesTax;
    }

    public TotalTax getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(TotalTax subTotal) {
        this.subTotal = subTotal;
    }

    public TotalTax getSubTotalWithoutTax() {
        return subTotalWithoutTax;
    }

    public void setSubTotalWithoutTax(TotalTax subTotalWithoutTax) {
        this.subTotalWithoutTax = subTotalWithoutTax;
    }

    public OrderDeliveryAddress getRequestedDeliveryAddress() {
        return requestedDeliveryAddress;
    }

    public void setRequestedDeliveryAddress(OrderDeliveryAddress requestedDeliveryAddress) {
        this.requestedDeliveryAddress = requestedDeliveryAddress;
    }

    public TotalTax getTotalVat() {
        return totalVat;
    }

    public void setTotalVat(TotalTax totalVat) {
        this.totalVat = totalVat;
    }

    public TotalTax getTotalGst() {
        return totalGst;
    }

    public void setTotalGst(TotalTax totalGst) {
        this.totalGst = totalGst;
    }

    public TotalTax getTotalDuty() {
        return totalDuty;
    }

    public void setTotalDuty(TotalTax totalDuty) {
        this.totalDuty = totalDuty;
    }
}
