/*
 * Plain pair of guest id and property stay id; unlike the other models here it does not implement
 * Serializable.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions;

public class PropertyStay {

    private String mGuestId;
    private String mPropertyStayId;

    public String getGuestId() {
        return mGuestId;
    }

    public void setGuestId(String mGuestId) {
        this.mGuestId = mGuestId;
    }

    public String getPropertyStayId() {
        return mPropertyStayId;
    }

    public void setPropertyStayId(String mPropertyStayId) {
        this.mPropertyStayId = mPropertyStayId;
    }

}
