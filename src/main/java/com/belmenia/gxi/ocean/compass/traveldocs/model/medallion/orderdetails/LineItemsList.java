/*
 * One ordered line inside a shipment: SKU code and display name, product type, quantity, purchase
 * price and tax-free total, per-line metadata and the catalogue size variant it refers to. Because
 * the class is Serializable, an instance serializes only when the TotalTax, OrderMetaDataList and
 * ProductSizeVariant values it holds are serializable or null.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;

import java.io.Serializable;
import java.util.List;

public class LineItemsList implements Serializable {

    private String lineItemID;
    private String skuCode;
    private String skuDisplayName;
    private String productType;
    /**
     * A primitive int, so a line with no quantity set reads 0.
     */
    private int quantity;
    /**
     * The same TotalTax type carries both the purchase price and the tax-free total. Nothing here
     * relates the two amounts or multiplies either one by quantity.
     */
    private TotalTax purchasePrice;
    private TotalTax totalWithoutTax;
    /**
     * Has the same element type as the order-level metadata list in OrderDetails, but is held per
     * line.
     */
    private List<OrderMetaDataList> metaDataList;
    /**
     * Links the order line back to the accessories model's ProductSizeVariant and is the only
     * cross-package reference in this class.
     */
    private ProductSizeVariant itemProductDetails;

    public String getLineItemID() {
        return lineItemID;
    }

    public void setLineItemID(String lineItemID) {
        this.lineItemID = lineItemID;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSkuDisplayName() {
        return skuDisplayName;
    }

    public void setSkuDisplayName(String skuDisplayName) {
        this.skuDisplayName = skuDisplayName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<OrderMetaDataList> getMetaDataList() {
        return metaDataList;
    }

    public void setMetaDataList(List<OrderMetaDataList> metaDataList) {
        this.metaDataList = metaDataList;
    }

    public TotalTax getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(TotalTax purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public TotalTax getTotalWithoutTax() {
        return totalWithoutTax;
    }

    public void setTotalWithoutTax(TotalTax totalWithoutTax) {
        this.totalWithoutTax = totalWithoutTax;
    }

    public ProductSizeVariant getItemProductDetails() {
        return itemProductDetails;
    }

    public void setItemProductDetails(ProductSizeVariant itemProductDetails) {
        this.itemProductDetails = itemProductDetails;
    }

}
