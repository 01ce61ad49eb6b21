/*
 * Describes one accessory product type with its category, colour variants, reserved option
 * variants, a temporary image URL and a default flag. Equality and hashing rest on productType
 * alone, so two instances with the same type but different variants collapse to one entry in a
 * HashSet or HashMap key. Natural ordering puts the default product first and then sorts by
 * productType.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Product implements Comparable<Product>, Serializable {

    private String productType;
    private String productCategory;
    private List<ProductColorVariant> colorVariantList;
        private String tempImageURl;
    private boolean defaultProduct;

    public Product() {
    }

    public Product(String productType,String productCategory) {
        this.productType = productType;
        this.productCategory = productCategory;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getTempImageURl() {
        return tempImageURl;
    }

    public void setTempImageURl(String tempImageURl) {
        this.tempImageURl = tempImageURl;
    }

    public List<ProductColorVariant> getColorVariantList() {
        return colorVariantList;
    }

    public void setColorVariantList(List<ProductColorVariant> colorVariantList) {
        this.colorVariantList = colorVariantList;
    }

    public boolean isDefaultProduct() {
        return defaultProduct;
    }

    public void setDefaultProduct(boolean defaultProduct) {
        this.defaultProduct = defaultProduct;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance never equals a Product, even when the
        // productType matches.
        if (o == null || getClass() != o.getClass()) return false;
        Product product = (Product) o;
        return Objects.equals(productType, product.productType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productType);
    }

    @Override
    public int compareTo(@NonNull Product product) {
        // Default maps to 0 and non-default to 1, so a default "Z" against a non-default "A" gives
        // 0 - 1 = -1 and the default sorts first. When the flags match, String order of
        // productType decides, and both productTypes must then be non-null or this throws
        // NullPointerException.
        int comparer1 = !this.defaultProduct?1:0;
        int comparer2 = !product.defaultProduct?1:0;
        if (comparer1 == comparer2) {
            return productType.compareTo(product.productType);
        } else {
            return comparer1 - comparer2;
        }
    }

    /**
     * Reserved option variants sit beside the colour variants but take no part in equality,
     * hashing or ordering.
     */
    private List<ProductReservedOptionVariant> reservedOptionVariantList;

    public List<ProductReservedOptionVariant> getReservedOptionVariantList() {
        return reservedOptionVariantList;
    }

    public void setReservedOptionVariantList(List<ProductReservedOptionVariant> reservedOptionVariantList) {
        this.reservedOptionVariantList = reservedOptionVariantList;
    }

}
