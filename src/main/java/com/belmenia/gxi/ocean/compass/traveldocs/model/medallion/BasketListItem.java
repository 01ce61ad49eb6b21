/*
 * Represents one row in a basket list: either a header row with a title, or an item row that
 * carries its basket and product variant. Rows sort by title and then by guest ID, so rows with
 * equal titles end up next to each other.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;

import java.io.Serializable;

public class BasketListItem implements Comparable<BasketListItem>, Serializable {

    private boolean isHeader;
    private String title;
    private String guestId; // secondary sort key for items with equal titles
    private Basket basket;
    /**
     * Serializing this row also writes basket and itemProductDetails, so their types must be
     * serializable for that to succeed.
     */
    private ProductSizeVariant itemProductDetails;

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Basket getBasket() {
        return basket;
    }

    public void setBasket(Basket basket) {
        this.basket = basket;
    }

    /**
     * Compares titles first and uses guestId only on a tie; e.g. titles "A" and "A" with guest IDs
     * "g1" and "g2" give a negative result. A null title or guestId on either side throws
     * NullPointerException once the comparison reaches it.
     */
    @Override
    public int compareTo(@NonNull BasketListItem basketListItem) {
        int c = title.compareTo(basketListItem.getTitle());
        if (c == 0){
            return guestId.compareTo(basketListItem.guestId);
        }
        return c;
    }

    public ProductSizeVariant getItemProductDetails() {
        return itemProductDetails;
    }

    public void setItemProductDetails(ProductSizeVariant itemProductDetails) {
        this.itemProductDetails = itemProductDetails;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }
}
