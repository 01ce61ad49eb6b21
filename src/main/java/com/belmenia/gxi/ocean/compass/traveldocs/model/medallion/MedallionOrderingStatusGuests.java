/*
 * Groups one guest's property stays under a UIID and journey ID, so each entry in
 * MedallionDashBoard's guest list carries its own list of GuestsPropertyStays.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;
import java.util.ArrayList;

public class MedallionOrderingStatusGuests implements Serializable {

    private String UIID;
    private String journeyId;
    private ArrayList<GuestsPropertyStays> propertyStaysList;

    public void setUIID(String UIID) {
        this.UIID = UIID;
    }

    public String getUIID() {
        return UIID;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getJourneyId() {
        return journeyId;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setPropertyStaysList(ArrayList<GuestsPropertyStays> propertyStaysList) {
        this.propertyStaysList = propertyStaysList;
    }

    public ArrayList<GuestsPropertyStays> getPropertyStaysList() {
        return propertyStaysList;
    }
}
