/*
 * Holds one basket line as plain fields with getters and setters, and narrows equality to the
 * product type. Because equals and hashCode both use only productType, collections treat lines of
 * the same type as one element. A HashSet keeps one line per type, and indexOf or contains on a
 * list stops at the first line of the probe's type. No field is validated or converted.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One line of the guest's basket as GetBasketAsyncTask reads it. Amounts are kept as the strings
 * received. Two lines are equal when their productType matches, so counting a probe that holds
 * only a product type counts the lines of that type (MedallionBaseActivity).
 */
public class Basket implements Serializable {

    /**
     * lineItemId identifies a line but takes no part in equals, so two lines with different ids
     * and the same productType compare equal.
     */
    private String lineItemId;
    private String lineItemName;
    private String displayName;
    private String code;
    private String productType;
    /**
     * Java initialises boolean fields to false, so a line built without calling setItemDisplay
     * reads as false.
     */
    private boolean itemDisplay;
    /**
     * The getter and setter pass the list reference straight through, so a caller that changes the
     * list changes this line's metadata.
     */
    private ArrayList<LineItemMetaData> lineItemMetaDataList;
    private String totalCurrency;
    private String totalAmount;
    private String totalDisplay;
    /**
     * List, purchase and total prices each come as a currency, an amount and a display string kept
     * side by side, and nothing here keeps them consistent with each other.
     */
    private String listPriceCurrency;
    private String listPriceAmount;
    private String listPriceDisplay;
    private String purchasePriceCurrency;
    private String purchasePriceAmount;
    private String purchasePriceDisplay;

    public String getLineItemId() {
        return lineItemId;
    }

    public void setLineItemId(String lineItemId) {
        this.lineItemId = lineItemId;
    }

    public String getLineItemName() {
        return lineItemName;
    }

    public void setLineItemName(String lineItemName) {
        this.lineItemName = lineItemName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public boolean isItemDisplay() {
        return itemDisplay;
    }

    public void setItemDisplay(boolean itemDisplay) {
        this.itemDisplay = itemDisplay;
    }

    public ArrayList<LineItemMetaData> getLineItemMetaDataList() {
        return lineItemMetaDataList;
    }

    public void setLineItemMetaDataList(ArrayList<LineItemMetaData> lineItemMetaDataList) {
        this.lineItemMetaDataList = lineItemMetaDataList;
    }

    public String getTotalCurrency() {
        return totalCurrency;
    }

    public void setTotalCurrency(String totalCurrency) {
        this.totalCurrency = totalCurrency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalDisplay() {
        return totalDisplay;
    }

    public void setTotalDisplay(String totalDisplay) {
        this.totalDisplay = totalDisplay;
    }

    public String getListPriceCurrency() {
        return listPriceCurrency;
    }

    public void setListPriceCurrency(String listPriceCurrency) {
        this.listPriceCurrency = listPriceCurrency;
    }

    public String getListPriceAmount() {
        return listPriceAmount;
    }

    public void setListPriceAmount(String listPriceAmount) {
        this.listPriceAmount = listPriceAmount;
    }

    public String getListPriceDisplay() {
        return listPriceDisplay;
    }

    public void setListPriceDisplay(String listPriceDisplay) {
        this.listPriceDisplay = listPriceDisplay;
    }

    public String getPurchasePriceCurrency() {
        return purchasePriceCurrency;
    }

    public void setPurchasePriceCurrency(String purchasePriceCurrency) {
        this.purchasePriceCurrency = purchasePriceCurrency;
    }

    public String getPurchasePriceAmount() {
        return purchasePriceAmount;
    }

    public void setPurchasePriceAmount(String purchasePriceAmount) {
        this.purchasePriceAmount = purchasePriceAmount;
    }

    public String getPurchasePriceDisplay() {
        return purchasePriceDisplay;
    }

    public void setPurchasePriceDisplay(String purchasePriceDisplay) {
        this.purchasePriceDisplay = purchasePriceDisplay;
    }

    /**
     * The getClass check keeps a subclass instance from ever equalling a Basket. Two lines that
     * both have a null productType are equal, since Objects.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Basket basket = (Basket) o;
        return Objects.equals(productType, basket.productType);
    }

    /**
     * Only productType is hashed, matching equals, so equal lines share a hash. Objects.hash wraps
     * the value in a one-element array and returns 31 * 1 + its hash, so a null productType hashes
     * to 31 for every such line.
     */
    @Override
    public int hashCode() {
        return Objects.hash(productType);
    }
}
