/*
 * Holds the contents and charges of a basket for display: the basket list, a flat list of rows for
 * showing it, and several charges both as a string and as a double. Every member is a plain field
 * with a getter and setter, and no value is computed here. Nothing keeps the string and numeric
 * forms in step or derives the total from its parts, so the code that fills this object has to do
 * both.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;
import java.util.ArrayList;

public class BasketDashboard implements Serializable {

    /**
     * The list setters store the caller's list itself and the getters return that same list, so a
     * change made through either reference shows up in this object.
     */
    private ArrayList<Basket> baskets;
    private String subTotal;
    private String shippingCharges;
    private String tax;
    private double taxAmount;
    private double shippingChargesAmount;
    private double subTotalAmount;
    /**
     * vatGstAmount, dutyAmount and totalAmount have no string counterpart, unlike subtotal,
     * shipping charges and tax.
     */
    private double vatGstAmount;
    private double dutyAmount;
    private double totalAmount;

    /**
     * Java serialization of this object also writes both lists, so Basket and BasketListItem must
     * be serializable for it to succeed.
     */
    private ArrayList<BasketListItem> basketListItems;

    public ArrayList<Basket> getBaskets() {
        return baskets;
    }

    public void setBaskets(ArrayList<Basket> baskets) {
        this.baskets = baskets;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getShippingCharges() {
        return shippingCharges;
    }

    public void setShippingCharges(String shippingCharges) {
        this.shippingCharges = shippingCharges;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public ArrayList<BasketListItem> getBasketListItems() {
        return basketListItems;
    }

    public void setBasketListItems(ArrayList<BasketListItem> basketListItems) {
        this.basketListItems = basketListItems;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getShippingChargesAmount() {
        return shippingChargesAmount;
    }

    public void setShippingChargesAmount(double shippingChargesAmount) {
        this.shippingChargesAmount = shippingChargesAmount;
    }

    public double getSubTotalAmount() {
        return subTotalAmount;
    }

    public void setSubTotalAmount(double subTotalAmount) {
        this.subTotalAmount = subTotalAmount;
    }

    public double getVatGstAmount() {
        return vatGstAmount;
    }

    public void setVatGstAmount(double vatGstAmount) {
        this.vatGstAmount = vatGstAmount;
    }

    public double getDutyAmount() {
        return dutyAmount;
    }

    public void setDutyAmount(double dutyAmount) {
        this.dutyAmount = dutyAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
