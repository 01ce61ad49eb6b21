/*
 * Carries the guest and stay context attached to one line item: guest ID and name, property stay
 * ID, journey ID, and two string flags. Each field is a plain string with a getter and setter, and
 * nothing checks that the IDs refer to real guests or stays.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;

public class LineItemMetaData implements Serializable {

    private String guestId;
    private String guestName;
    private String propertyStayId;
    /**
     * specialOccasionFlag and giftItem are strings, not booleans, so whatever text the caller
     * stores is kept as given.
     */
    private String specialOccasionFlag;
    private String giftItem;
    private String journeyId;

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getSpecialOccasionFlag() {
        return specialOccasionFlag;
    }

    public void setSpecialOccasionFlag(String specialOccasionFlag) {
        this.specialOccasionFlag = specialOccasionFlag;
    }

    public String getGiftItem() {
        return giftItem;
    }

    public void setGiftItem(String giftItem) {
        this.giftItem = giftItem;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getPropertyStayId() {
        return propertyStayId;
    }

    public void setPropertyStayId(String propertyStayId) {
        this.propertyStayId = propertyStayId;
    }
}
