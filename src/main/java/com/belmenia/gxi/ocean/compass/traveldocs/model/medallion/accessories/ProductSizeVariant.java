package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * One size of one colour of a product: the orderable SKU. Variants are equal when their SKUs match
 * (cache lookups with a probe that holds only the SKU). Sorting puts the default size first, then
 * orders by size as Size declares them, with no size last.
 */
public class ProductSizeVariant implements Comparable<ProductSizeVariant>, Serializable {

    private String sku;
    /**
     * Display name of the size.
     */
    private String name;
    private String productName;
    private String colorName;
    private Size size;
    /**
     * Kept as the string received; screens parse it with Double.parseDouble.
     */
    private String price;
    private String currency;
    private String image;
    private boolean defaultSize;
    private ProductReservedOptionVariant productReservedOptionVariant;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDefaultSize() {
        return defaultSize;
    }

    public void setDefaultSize(boolean defaultSize) {
        this.defaultSize = defaultSize;
    }

    public ProductReservedOptionVariant getProductReservedOptionVariant() {
        return productReservedOptionVariant;
    }

    public void setProductReservedOptionVariant(ProductReservedOptionVariant productReservedOptionVariant) {
        this.productReservedOptionVariant = productReservedOptionVariant;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductSizeVariant that = (ProductSizeVariant) o;
        return Objects.equals(sku, that.sku);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku);
    }

    @Override
    public int compareTo(@NonNull ProductSizeVariant other) {
        if (defaultSize != other.defaultSize) {
            return defaultSize ? -1 : 1;
        }
        int thisOrder = size != null ? size.ordinal() : Integer.MAX_VALUE;
        int otherOrder = other.size != null ? other.size.ordinal() : Integer.MAX_VALUE;
        return Integer.compare(thisOrder, otherOrder);
    }
}
