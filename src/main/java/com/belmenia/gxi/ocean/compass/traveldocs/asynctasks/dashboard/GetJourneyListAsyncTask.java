/*
 * Fetches the guest's journeys as a JSON array, turns each element into a GuestJourneyList with
 * its ship stays, and publishes the result as a new Dashboard on the NetworkController singleton.
 * processAPIResponse runs after the GET in doInBackground. It keeps only journeys whose dates pass
 * Utility.compareDate, sorts them by start date when two or more remain, and makes the first one
 * the current guest journey. The listener's onSuccess is called only when at least one journey
 * remains. An empty result, a non-200 status or a parse failure all reach onError with the
 * response's status code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.BuildConfig;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Dashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJourneyListAsyncTask extends NetworkAsyncTask {
    private ActivityResponseListener activityResponseListener;
    private int mRequestType;
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String journeyListUrl;
    private NetworkController networkController;

    // JSON Values
    private final String ID_STR = "id";
    private final String NAME_STR = "name";
    private final String SHIP_NAME_STR = "ship-name";
    private final String START_DATE_STR = "start-date";
    private final String END_DATE_STR = "end-date";
    private final String NUMBER_OF_DAYS_STR = "number-of-days";
    private final String VOYAGE_NUMBER_STR = "voyage-number";
    private final String MAP_IMAGE_URL_STR = "map-image-url";
    private final String SHIP_IMAGE_URL_STR = "ship-image-url";
    private final String PROPERTY_STAYS_STR = "property-stays";
    private final String DESTINATIONS_STR = "destinations";
    private final String DISPLAY_NAME_STR = "display-name";
    private final String BOOKING_DETAILS_STR = "booking-details";
    private final String BOOKING_NUMBER_STR = "booking-number";
    private final String PROPERTY_ID_STR = "property-id";
    private final String ROOM_NUMBER_STR = "room-number";
    private final String PROPERTY_TYPE_STR = "property-type";
    private final String SHIP_STR = "SHIP";

    public GetJourneyListAsyncTask(Context mContext, ActivityResponseListener activityResponseListener, int mRequestType, String url) {
        super(mContext);
        this.mContext = mContext;
        this.mRequestType = mRequestType;
        this.activityResponseListener = activityResponseListener;
        this.journeyListUrl = url;
        networkController = NetworkController.getInstance();
    }

    @Override
    public void onPreExecute() {
        // The inherited message is assigned before the base onPreExecute so it is already set when
        // that call runs.
        message = "Getting Journeys..";
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        ApiResponse apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(journeyListUrl, mRequestType);

        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        // Unlike the other dashboard tasks, the response is processed before the base
        // onPostExecute runs, so the listener callbacks fire first.
        processAPIResponse(result);
        super.onPostExecute(result);
    }

    private void processAPIResponse(ApiResponse apiResponse) {
        ApiResponse resp = apiResponse;
        String response = (String) resp.getResponseObj();
        resp.setRequestType(mRequestType);
        // A fresh Dashboard is built on every call and replaces the one in NetworkController only
        // when at least one journey survives filtering.
        Dashboard dashboard = new Dashboard();
        boolean isMultipleJourney = false;
        dashboard.setMultipleJourney(isMultipleJourney);
        ArrayList<GuestJourneyList> journeyList = new ArrayList<>();
        try {
            // The body is parsed before the status check, so a body that is not a JSON array lands
            // in the catch and is reported through apiFailedCase whatever the status.
            JSONArray jsonArray = new JSONArray(response);

            if (resp.getStatusCode() == 200) {
                resp.setStatusCode(200);

                // JSON parsing
                for (int i = 0; i < jsonArray.length(); i++) {
                    GuestJourneyList journey = new GuestJourneyList();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = "";
                    String name = "";
                    String shipName = "";
                    String startDate = "";
                    String endDate = "";
                    String numberOfDays = "";
                    String voyageNumber = "";
                    String mapImageUrl = "";
                    String shipImageUrl = "";

                    // Each field is set only when its key exists, so a missing key leaves the
                    // GuestJourneyList's own default rather than the empty local string.
                    if (jsonObject.has(ID_STR)){
                        id = jsonObject.getString(ID_STR);
                        journey.setJourneyId(id);
                    }
                    if (jsonObject.has(NAME_STR)){
                        name = jsonObject.getString(NAME_STR);
                        journey.setJourneyName(name);
                    }
                    if (jsonObject.has(SHIP_NAME_STR)){
                        shipName = jsonObject.getString(SHIP_NAME_STR);
                        journey.setShipName(shipName);
                    }
                    if (jsonObject.has(START_DATE_STR)){
                        startDate = jsonObject.getString(START_DATE_STR);
                        journey.setJourneyStartDate(startDate);
                    }
                    if (jsonObject.has(END_DATE_STR)){
                        endDate = jsonObject.getString(END_DATE_STR);
                        journey.setJourneyEndDate(endDate);
                    }
                    if (jsonObject.has(NUMBER_OF_DAYS_STR)){
                        numberOfDays = jsonObject.getString(NUMBER_OF_DAYS_STR);
                        journey.setNumberOfDays(numberOfDays);
                    }
                    if (jsonObject.has(VOYAGE_NUMBER_STR)){
                        voyageNumber = jsonObject.getString(VOYAGE_NUMBER_STR);
                        journey.setVoyageNumber(voyageNumber);
                    }
                    if (jsonObject.has(MAP_IMAGE_URL_STR)){
                        mapImageUrl = jsonObject.getString(MAP_IMAGE_URL_STR);
                        journey.setMapImageUrl(mapImageUrl);
                    }
                    if (jsonObject.has(SHIP_IMAGE_URL_STR)){
                        shipImageUrl = jsonObject.getString(SHIP_IMAGE_URL_STR);
                        journey.setShipImageUrl(shipImageUrl);
                    }

                    // Parsing Property Stays
                    if (jsonObject.has(PROPERTY_STAYS_STR)) {
                        JSONArray propertyJSONArray = jsonObject.getJSONArray(PROPERTY_STAYS_STR);
                        int size = propertyJSONArray.length();

                        if (size > 0) {
                            // There are some property stays, hence, parse them
                            for (int j = 0; j < size; j++) {
                                JSONObject propertyJSONObject = propertyJSONArray.getJSONObject(j);
                                boolean hasKey = false;
                                String propertyType = "";

                                // A stay with no property-type keeps the empty string, fails the
                                // SHIP match below and is skipped along with every non-ship stay.
                                hasKey = propertyJSONObject.has(PROPERTY_TYPE_STR);
                                if (hasKey)
                                    propertyType = propertyJSONObject.getString(PROPERTY_TYPE_STR);

                                if (BuildConfig.DEBUG)
                                    Log.v("JOURNEY_API_CALL", "propertyType:" + propertyType);

                                if (propertyType.equalsIgnoreCase(SHIP_STR)) {

                                    ShipPropertyStay shipPropertyStay = new ShipPropertyStay();
                                    String propertyId = "";
                                    String displayName = "";
                                    String displayNameSource = "";
                                    String displayNameDestination = "";
                                    String bookingNumber = "";
                                    // Both builders stay empty, and so give empty strings, when
                                    // there is no booking-details key or it is an empty array.
                                    StringBuilder bookingNumberStringBuilder = new StringBuilder();
                                    StringBuilder roomNumberStringBuilder = new StringBuilder();
                                    String roomNumber = "";
                                    String propertyStayId = "";
                                    ArrayList<String> destinationNameList = new ArrayList<>();

                                    if (propertyJSONObject.has(PROPERTY_ID_STR)) {
                                        propertyId = propertyJSONObject.getString(PROPERTY_ID_STR);
                                        shipPropertyStay.setPropertyId(propertyId);
                                    }

                                    if (propertyJSONObject.has(ID_STR)) {
                                        propertyStayId = propertyJSONObject.getString(ID_STR);
                                        shipPropertyStay.setPropertyStayId(propertyStayId);
                                    }

                                    // Parsing Destinations
                                    if (propertyJSONObject.has(DESTINATIONS_STR)) {
                                        JSONArray destinationJsonArray = propertyJSONObject.getJSONArray(DESTINATIONS_STR);
                                        // Every display name, in order, goes into
                                        // destinationNameList. The first also becomes the source
                                        // and the last the destination. Because of the else-if, a
                                        // single destination sets only the source and leaves the
                                        // destination empty.
                                        for (int k = 0; k < destinationJsonArray.length(); k++) {

                                            JSONObject destinationJsonObject = destinationJsonArray.getJSONObject(k);

                                            if (destinationJsonObject.has(DISPLAY_NAME_STR)) {
                                                displayName = destinationJsonObject.getString(DISPLAY_NAME_STR);
                                                destinationNameList.add(displayName);
                                                if (k == 0)
                                                    displayNameSource = destinationJsonObject.getString(DISPLAY_NAME_STR);
                                                else if ((k + 1) == destinationJsonArray.length())
                                                    displayNameDestination = destinationJsonObject.getString(DISPLAY_NAME_STR);
                                            }

                                        }
                                    } else {
                                        // With no destinations key the list still holds one empty
                                        // entry rather than being empty.
                                        destinationNameList.add("");
                                    }

                                    shipPropertyStay.setJourneyDisplayNameList(destinationNameList);
                                    // Comparing first and last destination names
                                    if (displayNameSource.equalsIgnoreCase(displayNameDestination) && displayNameSource.trim().length() > 0 && displayNameDestination.trim().length() > 0)
                                        shipPropertyStay.setSourceDestinationSame(true);
                                    else
                                        shipPropertyStay.setSourceDestinationSame(false);

                                    // Parsing Booking Details.
                                    if (propertyJSONObject.has(BOOKING_DETAILS_STR)) {
                                        JSONArray bookingDetailJsonArray = propertyJSONObject.getJSONArray(BOOKING_DETAILS_STR);

                                        int booking_length = bookingDetailJsonArray.length();

                                        if (BuildConfig.DEBUG)
                                            Log.v("JOURNEY_API_CALL", "booking_length:" + booking_length);

                                        // A single booking replaces the builders with just its
                                        // number and room. With two or more, each value is
                                        // followed by ", " unless it is the last entry, so booking
                                        // numbers 11 and 12 become "11, 12".
                                        if (booking_length == 1) {
                                            JSONObject bookingDetailJsonObject = bookingDetailJsonArray.getJSONObject(0);
                                            if (bookingDetailJsonObject.has(BOOKING_NUMBER_STR)) {
                                                bookingNumber = bookingDetailJsonObject.getString(BOOKING_NUMBER_STR);
                                                bookingNumberStringBuilder = new StringBuilder();
                                                bookingNumberStringBuilder.append(bookingNumber);
                                            }
                                            if (bookingDetailJsonObject.has(ROOM_NUMBER_STR)) {
                                                roomNumber = bookingDetailJsonObject.getString(ROOM_NUMBER_STR);
                                                roomNumberStringBuilder = new StringBuilder();
                                                roomNumberStringBuilder.append(roomNumber);
                                            }
                                        }else{
                                            for (int m = 0; m < booking_length; m++) {
                                                JSONObject bookingDetailJsonObject = bookingDetailJsonArray.getJSONObject(m);
                                                if (bookingDetailJsonObject.has(BOOKING_NUMBER_STR)) {
                                                    bookingNumber = bookingDetailJsonObject.getString(BOOKING_NUMBER_STR);
                                                    if ((m + 1) == booking_length)
                                                        bookingNumberStringBuilder.append(bookingNumber);
                                                    else {
                                                        bookingNumberStringBuilder.append(bookingNumber);
                                                        bookingNumberStringBuilder.append(", ");
                                                    }
                                                }
                                                if (bookingDetailJsonObject.has(ROOM_NUMBER_STR)) {
                                                    roomNumber = bookingDetailJsonObject.getString(ROOM_NUMBER_STR);
                                                    if ((m + 1) == booking_length)
                                                        roomNumberStringBuilder.append(roomNumber);
                                                    else {
                                                        roomNumberStringBuilder.append(roomNumber);
                                                        roomNumberStringBuilder.append(", ");
                                                    }

                                                }
                                            }
                                        }
                                    }

                                    // Debug-only logging of the joined room and booking values.
                                    if (BuildConfig.DEBUG)
                                        Log.v("$%^", "roomNumber:" + roomNumberStringBuilder);
                                    if (BuildConfig.DEBUG)
                                        Log.v("$%^", "bookingNumber:" + bookingNumberStringBuilder);
                                    shipPropertyStay.setBookingNumber(bookingNumberStringBuilder.toString());
                                    shipPropertyStay.setBookedRoomNumber(roomNumberStringBuilder.toString());
                                    // The stay goes into the list owned by the journey, which
                                    // itself is kept below only if its dates pass.
                                    journey.getShipPropertyStays().add(shipPropertyStay);
                                }
                            }
                        }
                    }
                    // Journeys are kept only when Utility.compareDate returns true for the start
                    // and end date strings read above.
                    if (Utility.compareDate(journey.getJourneyStartDate(), journey.getJourneyEndDate()))
                        journeyList.add(journey);
                }

                // Counted after filtering: a single surviving journey gives a single-journey
                // dashboard and is not sorted.
                if (journeyList.size() > 1)
                    isMultipleJourney = true;
                else
                    isMultipleJourney = false;

                if (isMultipleJourney) {
                    // Start dates are compared as plain strings, so the order is lexicographic;
                    // after sorting, element 0 has the smallest start-date string.
                    Collections.sort(journeyList, new Comparator<GuestJourneyList>() {
                        @Override
                        public int compare(GuestJourneyList o1, GuestJourneyList o2) {
                            return o1.getJourneyStartDate().compareTo(o2.getJourneyStartDate());
                        }
                    });
                }

                boolean isJourney = journeyList.size() > 0;
                dashboard.setMultipleJourney(isMultipleJourney);
                dashboard.setGuestJourneyList(journeyList);
                // With no surviving journeys the dashboard is not stored, so NetworkController
                // keeps whatever dashboard it held before.
                if (isJourney) {
                    // This journey is the one GetCompanionListAsyncTask later writes the group
                    // basket id onto.
                    dashboard.setGuestJourney(journeyList.get(0));
                    networkController.setDashboard(dashboard);
                }

                // Both branches do the same thing: onSuccess when at least one journey was kept,
                // otherwise onError with the status, which on this path is 200.
                if (networkController.isJourneyPickerSelected()) {
                    if (isJourney)
                        activityResponseListener.onSuccess(mRequestType, apiResponse);
                    else
                        activityResponseListener.onError(mRequestType, apiResponse.getStatusCode());
                } else {
                    if (isJourney)
                        activityResponseListener.onSuccess(mRequestType, apiResponse);
                    else
                        activityResponseListener.onError(mRequestType, apiResponse.getStatusCode());
                }

            } else {
                // Non-200 status: closes the dialog and reports the received status through
                // onError.
                apiFailedCase(apiResponse, true);
            }
        } catch (Exception ex) {
            apiFailedCase(apiResponse, true);
        }
    }

    /**
     * Closes the progress dialog when dialogShow is true, then passes the received status code to
     * onError; both callers pass true.
     */
    private void apiFailedCase(ApiResponse apiResponse, boolean dialogShow) {
        if (dialogShow)
            closeProgressDialog();

        activityResponseListener.onError(mRequestType, apiResponse.getStatusCode());

    }
}
