/*
 * Top of the order-detail model: an order with its number, date-time text and status, order-level
 * metadata, its shipments and two totals. Each ShipmentsList in turn holds its LineItemsList
 * entries, so the tree runs from order to shipment to line. The whole tree serializes only if
 * every nested value is serializable.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

import java.io.Serializable;
import java.util.List;

public class OrderDetails implements Serializable {

    private String orderNumber;
    /**
     * The timestamp and the status are both plain strings that are not parsed or checked.
     */
    private String orderDateTime;
    private String status;
    private List<OrderMetaDataList> metaDataList;
    private List<ShipmentsList> shipmentsList;
    /**
     * Totals are stored as supplied, and no method sums shipments or line items to derive them, so
     * they can disagree with the nested values.
     */
    private TotalTax totalWithTaxAndDiscounts;
    private TotalTax shippingTotal;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderMetaDataList> getMetaDataList() {
        return metaDataList;
    }

    public void setMetaDataList(List<OrderMetaDataList> metaDataList) {
        this.metaDataList = metaDataList;
    }

    public List<ShipmentsList> getShipmentsList() {
        return shipmentsList;
    }

    public void setShipmentsList(List<ShipmentsList> shipmentsList) {
        this.shipmentsList = shipmentsList;
    }

    public TotalTax getTotalWithTaxAndDiscounts() {
        return totalWithTaxAndDiscounts;
    }

    public void setTotalWithTaxAndDiscounts(TotalTax totalWithTaxAndDiscounts) {
        this.totalWithTaxAndDiscounts = totalWithTaxAndDiscounts;
    }

    public TotalTax getShippingTotal() {
        return shippingTotal;
    }

    public void setShippingTotal(TotalTax shippingTotal) {
        this.shippingTotal = shippingTotal;
    }
}
