/*
 * Serializable record of one journey: ids, names, ship, dates, image URLs and voyage number, plus
 * its companions, medallion dashboard, ship property stays and a group basket id. Dates and the
 * day count are kept as raw strings with no parsing or checks, so numberOfDays is not computed
 * from the start and end dates. The companion list and medallion dashboard stay null until set.
 * Ship property stays are the exception: their getter creates an empty list on first read, so
 * callers can add to it straight away.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model;

import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;

import java.io.Serializable;
import java.util.ArrayList;

public class GuestJourneyList implements Serializable {

    //Response details
    private String journeyId;
    private String journeyName;
    private String shipName;
    /**
     * Stored exactly as given; no format is parsed or enforced.
     */
    private String journeyStartDate;
    private String journeyEndDate;
    /**
     * A string that is not computed from the start and end dates.
     */
    private String numberOfDays;
    private String mapImageUrl;
    private String shipImageUrl;
    private String voyageNumber;

    /**
     * Null until setJourneyCompanionList is called; unlike shipPropertyStays, it is never created
     * lazily.
     */
    private ArrayList<Companion> journeyCompanionList;
    private MedallionDashBoard medallionDashBoard;
    private ArrayList<ShipPropertyStay> shipPropertyStays;


    /**
     * Read and written through getGroupBasketId and setGroupBasketId.
     */
    private String mGroupBasketId;

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getJourneyName() {
        return journeyName;
    }

    public void setJourneyName(String journeyName) {
        this.journeyName = journeyName;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getJourneyStartDate() {
        return journeyStartDate;
    }

    public void setJourneyStartDate(String journeyStartDate) {
        this.journeyStartDate = journeyStartDate;
    }

    public String getJourneyEndDate() {
        return journeyEndDate;
    }

    public void setJourneyEndDate(String journeyEndDate) {
        this.journeyEndDate = journeyEndDate;
    }

    public String getNumberOfDays() {
        return numberOfDays;
    }

    public void setNumberOfDays(String numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public String getMapImageUrl() {
        return mapImageUrl;
    }

    public void setMapImageUrl(String mapImageUrl) {
        this.mapImageUrl = mapImageUrl;
    }

    public String getShipImageUrl() {
        return shipImageUrl;
    }

    public void setShipImageUrl(String shipImageUrl) {
        this.shipImageUrl = shipImageUrl;
    }

    public String getVoyageNumber() {
        return voyageNumber;
    }

    public void setVoyageNumber(String voyageNumber) {
        this.voyageNumber = voyageNumber;
    }

    public ArrayList<Companion> getJourneyCompanionList() {
        return journeyCompanionList;
    }

    public void setJourneyCompanionList(ArrayList<Companion> journeyCompanionList) {
        this.journeyCompanionList = journeyCompanionList;
    }

    public String getGroupBasketId() {
        return mGroupBasketId;
    }

    public void setGroupBasketId(String mGroupBasketId) {
        this.mGroupBasketId = mGroupBasketId;
    }

    public MedallionDashBoard getMedallionDashBoard() {
        return medallionDashBoard;
    }

    public void setMedallionDashBoard(MedallionDashBoard medallionDashBoard) {
        this.medallionDashBoard = medallionDashBoard;
    }

    /**
     * The new list is stored in the field, so items added through the returned list persist and
     * later calls return the same list. For example, two calls followed by an add leave one
     * element visible to both callers.
     */
    public ArrayList<ShipPropertyStay> getShipPropertyStays() {
        if (shipPropertyStays == null) {
            shipPropertyStays = new ArrayList<>();
        }
        return shipPropertyStays;
    }

    /**
     * Passing null here means the next get creates and stores a fresh empty list.
     */
    public void setShipPropertyStays(ArrayList<ShipPropertyStay> shipPropertyStays) {
        this.shipPropertyStays = shipPropertyStays;
    }
}
