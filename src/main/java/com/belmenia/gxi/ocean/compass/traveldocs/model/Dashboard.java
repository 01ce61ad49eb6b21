/*
 * Serializable holder for session-level data: the current journey, all journeys, a login id, the
 * companions for the journey, the available travel document types and two flags. The list fields
 * start out empty, so their getters return non-null until a setter passes null. Setters store the
 * caller's references as they are, so later changes the caller makes to those lists show up here.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model;

import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocumentType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Dashboard implements Serializable {

    /**
     * Kept apart from mGuestJourneyList; nothing here requires it to be one of that list's
     * elements.
     */
    private GuestJourneyList mGuestJourney;

    private ArrayList<GuestJourneyList> mGuestJourneyList = new ArrayList<>();

    private String mLoginId;

    private TravelDocument mTempScannedDoc;

    /**
     * Separate from GuestJourneyList's own journeyCompanionList. Setting one does not update the
     * other.
     */
    private ArrayList<Companion> journeyCompanionList = new ArrayList<>();

    /**
     * Defaults to false and is not derived from the size of mGuestJourneyList; a caller has to set
     * it.
     */
    private boolean isMultipleJourney = false;

    private List<TravelDocumentType> mTravelDocumentTypeList = new ArrayList<>();

    /**
     * Defaults to false until setRefreshOceanReadyData is called.
     */
    private boolean isRefreshOceanReadyData;


    public ArrayList<Companion> getJourneyCompanionList() {
        return journeyCompanionList;
    }

    public void setJourneyCompanionList(ArrayList<Companion> journeyCompanionList) {
        this.journeyCompanionList = journeyCompanionList;
    }

    public GuestJourneyList getGuestJourney() {
        return mGuestJourney;
    }

    public void setGuestJourney(GuestJourneyList guestJourney) {
        this.mGuestJourney = guestJourney;
    }

    public ArrayList<GuestJourneyList> getGuestJourneyList() {
        return mGuestJourneyList;
    }

    public void setGuestJourneyList(ArrayList<GuestJourneyList> guestJourneyList) {
        this.mGuestJourneyList = guestJourneyList;
    }

    public boolean isMultipleJourney() {
        return isMultipleJourney;
    }

    public void setMultipleJourney(boolean multipleJourney) {
        isMultipleJourney = multipleJourney;
    }

    public boolean isRefreshOceanReadyData() {
        return isRefreshOceanReadyData;
    }

    public void setRefreshOceanReadyData(boolean refreshOceanReadyData) {
        isRefreshOceanReadyData = refreshOceanReadyData;
    }

    public List<TravelDocumentType> getTravelDocumentTypeList() {
        return mTravelDocumentTypeList;
    }

    public void setTravelDocumentTypeList(List<TravelDocumentType> travelDocumentTypeList) {
        this.mTravelDocumentTypeList = travelDocumentTypeList;
    }

    public String getLoginId() {
        return mLoginId;
    }

    /**
     * The value passed in as token is stored as the login id, unchanged.
     */
    public void setLoginId(String token) {
        this.mLoginId = token;
    }

}
