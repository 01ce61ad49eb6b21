/*
 * Serializable bean describing one ship stay within a booking: its identifiers, booked and updated
 * room numbers, start and end dates, deck, stateroom title, safety assembly station, ship name and
 * image, and destination text. Each getter and setter reads or replaces one field directly, with
 * no checks, parsing or links between fields, so any rule tying them together must live in the
 * callers. A stay can be serialized whole except for the ship drawable, which comes back null
 * after deserialization and must be set again before use.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShipPropertyStay implements Serializable {
    private String propertyId;
    private String propertyStayId;
    /**
     * Room number as first booked. It is stored apart from the updated number, and neither setter
     * touches the other, so callers choose which one to show.
     */
    private String bookedRoomNumber;
    private String updatedRoomNumber;
    private String cabinVersion;
    /**
     * Start and end dates are kept as plain Strings, and nothing here parses them or checks that
     * the start is before the end.
     */
    private String shipPropertyStartDate;
    private String shipPropertyEndDate;
    private String bookingNumber;
    /**
     * The getter returns this same list rather than a copy, so adding to or clearing the returned
     * list changes the stay itself.
     */
    private ArrayList<String> journeyDisplayNameList;
    private HashMap<String, String> destinationsMapping;
    /**
     * The getter keeps the field name (isSourceDestinationSame) and the setter drops the "is"
     * (setSourceDestinationSame), following the boolean bean pattern. Bean-based mappers therefore
     * see a property named sourceDestinationSame.
     */
    private boolean isSourceDestinationSame;
    /**
     * Both destination fields are single preformatted Strings, not collections, unlike
     * journeyDisplayNameList and destinationsMapping.
     */
    private String daysDestinations;
    private String destinationsList;
    private String shipName;
    /**
     * Holds an Android drawable, so this model depends on the UI toolkit and keeps the bitmap
     * alive as long as it is referenced. It is transient, so a serialized stay leaves it out.
     */
    private transient RoundedBitmapDrawable shipRoundedBitmapDrawable;
    private String safeAssemblyStation;
    private String stateRoomTitle;
    private String deckNumber;

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getPropertyStayId() {
        return propertyStayId;
    }

    public void setPropertyStayId(String propertyStayId) {
        this.propertyStayId = propertyStayId;
    }

    public String getBookedRoomNumber() {
        return bookedRoomNumber;
    }

    public void setBookedRoomNumber(String bookedRoomNumber) {
        this.bookedRoomNumber = bookedRoomNumber;
    }

    public String getCabinVersion() {
        return cabinVersion;
    }

    public void setCabinVersion(String cabinVersion) {
        this.cabinVersion = cabinVersion;
    }

    public String getShipPropertyStartDate() {
        return shipPropertyStartDate;
    }

    public void setShipPropertyStartDate(String shipPropertyStartDate) {
        this.shipPropertyStartDate = shipPropertyStartDate;
    }

    public String getShipPropertyEndDate() {
        return shipPropertyEndDate;
    }

    public void setShipPropertyEndDate(String shipPropertyEndDate) {
        this.shipPropertyEndDate = shipPropertyEndDate;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    /**
     * Returns the stored reference, or null if the setter was never called.
     */
    public ArrayList<String> getJourneyDisplayNameList() {
        return journeyDisplayNameList;
    }

    public void setJourneyDisplayNameList(ArrayList<String> journeyDisplayNameList) {
        this.journeyDisplayNameList = journeyDisplayNameList;
    }

    /**
     * Returns the live map, or null if never set, so callers must check for null before looking up
     * a destination.
     */
    public HashMap<String, String> getDestinationsMapping() {
        return destinationsMapping;
    }

    public void setDestinationsMapping(HashMap<String, String> destinationsMapping) {
        this.destinationsMapping = destinationsMapping;
    }

    public boolean isSourceDestinationSame() {
        return isSourceDestinationSame;
    }

    public void setSourceDestinationSame(boolean isSourceDestinationSame) {
        this.isSourceDestinationSame = isSourceDestinationSame;
    }

    public void setUpdatedRoomNumber(String updatedRoomNumber) {
        this.updatedRoomNumber = updatedRoomNumber;
    }

    public String getUpdatedRoomNumber() {
        return updatedRoomNumber;
    }

    public void setDaysDestinations(String daysDestinations) {
        this.daysDestinations = daysDestinations;
    }

    public String getDaysDestinations() {
        return daysDestinations;
    }

    public void setDestinationsList(String destinationsList) {
        this.destinationsList = destinationsList;
    }

    public String getDestinationsList() {
        return destinationsList;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getShipName() {
        return shipName;
    }

    public void setSafeAssemblyStation(String safeAssemblyStation) {
        this.safeAssemblyStation = safeAssemblyStation;
    }

    public String getSafeAssemblyStation() {
        return safeAssemblyStation;
    }

    public void setStateRoomTitle(String stateRoomTitle) {
        this.stateRoomTitle = stateRoomTitle;
    }

    public String getStateRoomTitle() {
        return stateRoomTitle;
    }

    public void setShipRoundedBitmapDrawable(RoundedBitmapDrawable shipRoundedBitmapDrawable) {
        this.shipRoundedBitmapDrawable = shipRoundedBitmapDrawable;
    }

    /**
     * Always null on a stay that was just deserialized, because the field is transient.
     */
    public RoundedBitmapDrawable getShipRoundedBitmapDrawable() {
        return shipRoundedBitmapDrawable;
    }

    public String getDeckNumber() {
        return deckNumber;
    }

    public void setDeckNumber(String deckNumber) {
        this.deckNumber = deckNumber;
    }
}
