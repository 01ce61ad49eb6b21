/*
 * Mutable holder that pairs a guest with a SKU, a quantity, notes, a surprise flag, an expected
 * delivery date and the ids of a shipping address, a property stay and a journey. Each value has a
 * plain getter and setter, and the class is not Serializable.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems;

public class Group {

    private String guestId;
    /**
     * Kept as an unparsed String, and nothing here checks its format.
     */
    private String expectedDeliveryDate;
    private String notes;
    private String sku;
    /**
     * A primitive int, so an unset quantity reads 0, and any value, negative included, is stored
     * as given.
     */
    private int quantity;
    /**
     * Defaults to false when it is never set.
     */
    private boolean surprise;
    private String shippingAddressId;
    private String propertyStayId;
    private String journeyId;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public void setExpectedDeliveryDate(String expectedDeliveryDate) {
        this.expectedDeliveryDate = expectedDeliveryDate;
    }

    public boolean isSurprise() {
        return surprise;
    }

    public void setSurprise(boolean surprise) {
        this.surprise = surprise;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public String getPropertyStayId() {
        return propertyStayId;
    }

    public void setPropertyStayId(String propertyStayId) {
        this.propertyStayId = propertyStayId;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }
}
