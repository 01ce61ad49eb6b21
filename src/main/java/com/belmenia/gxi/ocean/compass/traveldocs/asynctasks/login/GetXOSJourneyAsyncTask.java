/*
 * Fetches the guest's journey list over HTTP, or takes a response string handed in, and turns the
 * JSON into a Dashboard that is stored on NetworkController before the listener is told.
 * doInBackground picks between the network call and a synthetic 200 response, and onPostExecute
 * passes the result to processAPIResponse. That method parses each journey's ship stays and
 * companions, keeps the journeys that pass its checks, sorts them by start date and puts the first
 * one on the dashboard. processCompanionResponse fills the shared companionsList field, while
 * processPersonalDetailsResponse stores the logged-in user's name, email, birth date and loyalty
 * level in NetworkController and in fields that setCompanionWhenNoJourney reads later, so that
 * parsing has to run before the fallback. When no journey qualifies, or there is no journeys key,
 * a one-companion dashboard is built and onError is called; non-200 statuses and exceptions go to
 * apiFailedCase.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login;

import android.content.Context;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ConfigFlags;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Dashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXOSJourneyAsyncTask extends NetworkAsyncTask {
    /**
     * Passed to the GET request, written onto the response in processAPIResponse, and echoed back
     * to the listener in every onSuccess and onError call.
     */
    private int mRequestType;
    private ActivityResponseListener activityResponseListener;
    private String xosMobileUrl;
    /**
     * When non-null, doInBackground skips the network and wraps this string as a 200 response; it
     * is only set by the second constructor.
     */
    private String xosResponseObject;
    /**
     * Filled while parsing and handed to NetworkController only on the success path; the
     * no-journey path builds and stores a separate Dashboard instead.
     */
    private Dashboard dashboard = new Dashboard();
    /**
     * Per-journey scratch list: reset to null before each journey entry, then rebuilt by
     * processCompanionResponse only when that entry has a "companions" key.
     */
    private ArrayList<Companion> companionsList = null;
    private NetworkController networkController;
    /**
     * Set from the logged-in user's personal details during parsing; setCompanionWhenNoJourney
     * uses it, and when it is still null that method asks NetworkController to fetch personal
     * details instead.
     */
    private String mUserLoyaltyLevelWhenNoJourney = null;
    /**
     * companionDob holds the logged-in user's birth date as read by getJsonString (empty string
     * when the key is missing), and stays null if no logged-in details were parsed; loggedInUserId
     * is read at the start of processAPIResponse and compared against each companion's guest id.
     */
    private String companionDob, loggedInUserId;

    /**
     * Creates a task that fetches the journeys from the given url.
     *
     * @param context
     * @param listener     listener notified with the result
     * @param request_type request_type
     * @param url          url of the journeys request
     */
    public GetXOSJourneyAsyncTask(final Context context, final ActivityResponseListener
            listener, final int request_type, final String url) {
        // Leaves xosResponseObject null, so doInBackground will issue an HTTP GET to the url.
        super(context);
        mRequestType = request_type;
        activityResponseListener = listener;
        xosMobileUrl = url;
        networkController = NetworkController.getInstance();
    }

    /**
     * Creates a task that uses an already received response instead of making a request.
     *
     * @param context
     * @param listener     listener notified with the result
     * @param request_type request_type
     * @param url          url of the journeys request
     * @param responseObj  responseObj
     */
    public GetXOSJourneyAsyncTask(final Context context, final ActivityResponseListener
            listener, final int request_type, final String url, String responseObj) {
        // Because responseObj is set here, doInBackground wraps it as a 200 response and never
        // contacts the url; the url is kept but not requested.
        super(context);
        mRequestType = request_type;
        xosResponseObject = responseObj;
        activityResponseListener = listener;
        xosMobileUrl = url;
        networkController = NetworkController.getInstance();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The varargs params are not used; the choice rests only on whether a response string was
        // given to the constructor.
        return (xosResponseObject != null) ? getApiResponseObject()
                : OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(xosMobileUrl, mRequestType);
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        // isDismiss is set before processing, so it is already true while the listener callbacks
        // inside processAPIResponse run; the superclass handler runs only after they return.
        isDismiss = true;
        processAPIResponse(response);
        super.onPostExecute(response);
    }

    private void processAPIResponse(ApiResponse response) {
        // The body is taken as a String, and a failure to parse it as JSON below ends in the catch
        // block and apiFailedCase.
        String result = (String) response.getResponseObj();
        // Set before any branch so the listener sees the request type on the response in the
        // success, error and failure cases alike.
        response.setRequestType(mRequestType);
        // Reset first, so a run that finds no valid journey or fails to parse leaves the flag
        // false rather than a value from earlier parsing.
        dashboard.setMultipleJourney(false);
        ArrayList<GuestJourneyList> guestJourneyList = new ArrayList<>();
        NetworkController networkController = NetworkController.getInstance();
        // Stored in the field so processCompanionResponse can mark which companion is the
        // logged-in user while this loop runs.
        loggedInUserId = networkController.getLoggedInUserId();

        // Set email id of logged in user.
        String emailId = JoinOceanController.getInstance().getEmail();
        // This starting value can be replaced at the guestEmail step in
        // processPersonalDetailsResponse when the logged-in companion's details carry an email.
        dashboard.setLoginId(emailId);
        try {
            if (response.getStatusCode() == 200) {
                JSONObject journeyObject = new JSONObject(result);
                if (journeyObject.has("journeys")) {
                    JSONArray journeys = journeyObject.getJSONArray("journeys");

                    // Each entry becomes a GuestJourneyList, but only entries that pass the check
                    // further down are added to guestJourneyList.
                    for (int i = 0; i < journeys.length(); i++) {
                        GuestJourneyList journey = new GuestJourneyList();
                        JSONObject childObject = journeys.getJSONObject(i);

                        // Every field is guarded by has() because getString throws JSONException
                        // for a missing key, and that would abort the whole response into
                        // apiFailedCase.
                        if (childObject.has("id")) {
                            journey.setJourneyId(childObject.getString("id"));
                        }
                        if (childObject.has("name")) {
                            journey.setJourneyName(childObject.getString("name"));
                        }
                        if (childObject.has("ship-name")) {
                            journey.setShipName(childObject.getString("ship-name"));
                        }
                        if (childObject.has("start-date")) {
                            journey.setJourneyStartDate(childObject.getString("start-date"));
                        }
                        if (childObject.has("end-date")) {
                            journey.setJourneyEndDate(childObject.getString("end-date"));
                        }
                        if (childObject.has("number-of-days")) {
                            journey.setNumberOfDays(childObject.getString("number-of-days"));
                        }
                        if (childObject.has("voyage-number")) {
                            journey.setVoyageNumber(childObject.getString("voyage-number"));
                        }
                        if (childObject.has("map-image-url")) {
                            journey.setMapImageUrl(childObject.getString("map-image-url"));
                        }
                        if (childObject.has("ship-image-url")) {
                            journey.setShipImageUrl(childObject.getString("ship-image-url"));
                        }
                        if (childObject.has("group-basket-id")) {
                            journey.setGroupBasketId(childObject.getString("group-basket-id"));
                        }

                        if (childObject.has("property-stays")) {
                            JSONArray propertyStays = childObject.getJSONArray("property-stays");
                            int length = propertyStays.length();
                            if (length > 0) {
                                for (int j = 0; j < length; j++) {
                                    JSONObject propertyStay = propertyStays.getJSONObject(j);
                                    // A stay without "property-type" gets an empty type, so it
                                    // fails the SHIP test and is dropped like any other non-ship
                                    // stay.
                                    String propertyType = propertyStay.has("property-type") ? propertyStay.getString("property-type") : "";
                                    if (propertyType.equalsIgnoreCase("SHIP")) {
                                        ShipPropertyStay shipPropertyStay = new ShipPropertyStay();
                                        if (propertyStay.has("property-id")) {
                                            shipPropertyStay.setPropertyId(propertyStay.getString("property-id"));
                                        }
                                        if (propertyStay.has("id")) {
                                            shipPropertyStay.setPropertyStayId(propertyStay.getString("id"));
                                        }
                                        if (propertyStay.has("room-number")) {
                                            shipPropertyStay.setBookedRoomNumber(propertyStay.getString("room-number"));
                                        }
                                        if (propertyStay.has("cabin-version")) {
                                            shipPropertyStay.setCabinVersion(propertyStay.getString("cabin-version"));
                                        }
                                        if (propertyStay.has("start-date")) {
                                            shipPropertyStay.setShipPropertyStartDate(propertyStay.getString("start-date"));
                                        }
                                        if (propertyStay.has("end-date")) {
                                            shipPropertyStay.setShipPropertyEndDate(propertyStay.getString("end-date"));
                                        }

                                        ArrayList<String> destinationDisplayNameList = new ArrayList<>();
                                        HashMap<String, String> destinationsHashMap = new HashMap<>();
                                        JSONArray destinations;
                                        if (propertyStay.has("destinations")) {
                                            destinations = propertyStay.getJSONArray("destinations");

                                            // A destination with a display name but no code goes
                                            // into the list only; one with neither is skipped;
                                            // when two destinations share a code, the later
                                            // display name wins in the map.
                                            for (int g = 0; g < destinations.length(); g++) {
                                                JSONObject desObject = destinations.getJSONObject(g);
                                                if (desObject.has("display-name")) {
                                                    destinationDisplayNameList.add(desObject.getString("display-name"));
                                                }
                                                // Map destination code to display name.
                                                if (desObject.has("display-name") && desObject.has("code")) {
                                                    destinationsHashMap.put(desObject.getString("code"),
                                                            desObject.getString("display-name"));
                                                }
                                            }
                                        } else {
                                            // When the stay has no destinations, the name list
                                            // holds a single empty string while the code map stays
                                            // empty.
                                            destinationDisplayNameList.add("");
                                        }
                                        shipPropertyStay.setDestinationsMapping(destinationsHashMap);

                                        shipPropertyStay.setJourneyDisplayNameList(destinationDisplayNameList);

                                        // Booking numbers are taken from the booking-details JSONArray
                                        StringBuilder bookingNumberStringBuilder = new StringBuilder();
                                        if (propertyStay.has("booking-details")) {
                                            JSONArray bookings = propertyStay.getJSONArray("booking-details");
                                            int bookingsLength = bookings.length();
                                            // With one booking the number is used as is; with
                                            // several, the numbers are joined in array order, e.g.
                                            // "A1" and "B2" become "A1, B2", and entries without a
                                            // number are skipped without adding a separator.
                                            if (bookingsLength == 1) {
                                                JSONObject bookingDetails = bookings.getJSONObject(0);
                                                if (bookingDetails.has("booking-number")) {
                                                    bookingNumberStringBuilder = new StringBuilder(bookingDetails.getString("booking-number"));
                                                }
                                            } else {
                                                for (int r = 0; r < bookingsLength; r++) {
                                                    JSONObject bookingDetails = bookings.getJSONObject(r);
                                                    if (bookingDetails.has("booking-number")) {
                                                        if (bookingNumberStringBuilder.length() > 0) {
                                                            bookingNumberStringBuilder.append(", ");
                                                        }
                                                        bookingNumberStringBuilder.append(bookingDetails.getString("booking-number"));
                                                    }
                                                }
                                            }
                                        }

                                        // Saving the bookingNumbers as comma separated
                                        shipPropertyStay.setBookingNumber(bookingNumberStringBuilder.toString());
                                        journey.getShipPropertyStays().add(shipPropertyStay);
                                    }
                                }

                                // Sorting only when there are two or more stays; this order
                                // decides which stay is index 0 for the property-stay-id check
                                // below.
                                if (journey.getShipPropertyStays().size() > 1) {
                                    // Start dates are compared as strings, so the order follows
                                    // the date text. A stay without a start date sorts after
                                    // dated stays, and undated stays keep their order.
                                    Collections.sort(journey.getShipPropertyStays(), new Comparator<ShipPropertyStay>() {
                                        @Override
                                        public int compare(ShipPropertyStay s1, ShipPropertyStay s2) {
                                            // sort the shipPropertyStays by start date
                                            if (s1.getShipPropertyStartDate() != null
                                                    && s2.getShipPropertyStartDate() != null) {
                                                return s1.getShipPropertyStartDate().compareTo(s2.getShipPropertyStartDate());
                                            }
                                            // Example: s1 undated and s2 dated gives 1 - 0 = 1, so
                                            // s1 goes after s2; when both are undated the result
                                            // is 0.
                                            return (s1.getShipPropertyStartDate() == null ? 1 : 0) - (s2.getShipPropertyStartDate() == null ? 1 : 0);
                                        }
                                    });
                                }
                            }
                        }
                        // companionsList is cleared and replaced only when this journey has a
                        // "companions" key. Otherwise it stays null, and that value is what gets
                        // attached below.
                        companionsList = null;
                        // Parses the companions from the same journey entry, so the list attached
                        // below belongs to this journey.
                        processCompanionResponse(childObject);

                        // Only add journeys that pass the date check and have a ship stay with an id.
                        if (Utility.compareDate(journey.getJourneyStartDate(), journey.getJourneyEndDate())
                                && journey.getShipPropertyStays().size() > 0
                                && !TextUtils.isEmpty(journey.getShipPropertyStays().get(0).getPropertyStayId())) {
                            // set companion details to this journey object.
                            journey.setJourneyCompanionList(companionsList);
                            guestJourneyList.add(journey);
                        }
                    }

                    // if journeyList have more than 1 member then multiple journeys available.
                    boolean hasMultipleJourney = guestJourneyList.size() > 1;

                    if (hasMultipleJourney) {
                        // sort array in ascending order
                        Collections.sort(guestJourneyList, new Comparator<GuestJourneyList>() {

                            @Override
                            public int compare(GuestJourneyList o1, GuestJourneyList o2) {
                                // Start dates are compared as text here too, so the order follows
                                // the string form of the dates.
                                return o1.getJourneyStartDate().compareTo(o2.getJourneyStartDate());
                            }

                        });
                    }
                    dashboard.setMultipleJourney(hasMultipleJourney);
                    dashboard.setGuestJourneyList(guestJourneyList);

                    // True when at least one journey passed the filter; the name does not mean
                    // exactly one.
                    boolean hasSingleJourney = guestJourneyList.size() > 0;

                    if (hasSingleJourney) {

                        // Index 0 is the earliest start date by text order when there are several
                        // journeys, or the only journey otherwise.
                        dashboard.setGuestJourney(guestJourneyList.get(0));


                        //If guest-id of logged in user  is not at companion list index 0
                        //Then move the logged in user to index 0

                        ArrayList<Companion> companionList = dashboard.getGuestJourney().getJourneyCompanionList();
                        // The size check guards makeFirstGuestAsLoggedInUser, which reads index 0
                        // without checking; the reordered list is written both to the dashboard
                        // and to the selected journey so the two stay the same.
                        if (companionList != null && companionList.size() > 0) {
                            ArrayList<Companion> updatedcompanionList = makeFirstGuestAsLoggedInUser(companionList);
                            dashboard.setJourneyCompanionList(updatedcompanionList);
                            dashboard.getGuestJourney().setJourneyCompanionList(updatedcompanionList);
                        }

                        // The dashboard is stored before onSuccess so the listener can read it
                        // from NetworkController straight away.
                        networkController.setDashboard(dashboard);
                        activityResponseListener.onSuccess(mRequestType, response);
                    } else {
                        // No journey passed the filter, so a fallback dashboard for the logged-in
                        // user is stored and the listener gets onError with the response's status
                        // code, which is 200 on this path.
                        setCompanionWhenNoJourney();
                        activityResponseListener.onError(mRequestType, response.getStatusCode());
                    }
                } else {
                    // With a null companion, a new Companion is built and then discarded; the call
                    // is kept for its side effects, which store the user's name, email, birth date
                    // and loyalty level for setCompanionWhenNoJourney on the next line.
                    processPersonalDetailsResponse(journeyObject, null, true);
                    setCompanionWhenNoJourney();
                    activityResponseListener.onError(mRequestType, response.getStatusCode());
                }
            } else {
                // Non-200 statuses skip parsing entirely, leaving the dashboard in
                // NetworkController untouched.
                apiFailedCase(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a JSON error or one thrown from a listener callback, ends
            // here and reports the status code to onError.
            apiFailedCase(response);
        }
    }


    /**
     * @param response
     */
    private void apiFailedCase(final ApiResponse response) {
        // The inherited closeProgressDialog is called before the listener is told of the error;
        // the status code passed on is the response's own, even when it was 200 and parsing
        // failed.
        closeProgressDialog();
        activityResponseListener.onError(mRequestType, response.getStatusCode());
    }

    /**
     * Method to replace logged in user details to first index and order remaining guest details
     * if not found at list top.
     *
     * @param companionsList companionsList
     * @return reordered or not list
     */
    private ArrayList<Companion> makeFirstGuestAsLoggedInUser(ArrayList<Companion> companionsList) {
        ArrayList<Companion> companionsFirst = new ArrayList<>();
        ArrayList<Companion> remainingCompanions = new ArrayList<>();

        // Precondition: the list is not empty; the only caller checks this.
        Companion companion = companionsList.get(0);
        // When the logged-in user is already first, the same list object is returned unchanged.
        if (!companion.getGuestId().equals(NetworkController.getInstance().getLoggedInUserId())) {
            // Splits the list in one pass, keeping relative order: with guests B, A, C and A
            // logged in, the result is A, B, C; when no guest matches, a new list is returned with
            // the original order.
            for (int i = 0; i < companionsList.size(); i++) {
                companion = companionsList.get(i);
                if (companion.getGuestId().equals(NetworkController.getInstance().getLoggedInUserId())) {
                    companionsFirst.add(companion);
                } else {
                    remainingCompanions.add(companion);
                }
            }
            companionsFirst.addAll(remainingCompanions);
            return companionsFirst;
        } else {
            return companionsList;
        }
    }

    /**
     * Fills the companion with cabin and personal details of the response.
     *
     * @param response   response
     * @param companion  companion to fill, a new one is created when null
     * @param isLoggedIn isLoggedIn
     */
    private void processPersonalDetailsResponse(JSONObject response, Companion companion, boolean isLoggedIn) {
        try {
            // Instantiate companion only if it is null;
            companion = (companion == null) ? new Companion() : companion;
            JSONObject personalDetails;
            // Cabin details are copied for every companion whether or not it is the logged-in
            // user.
            if (response.has("cabin-details")) {
                JSONObject cabinDetails = response.getJSONObject("cabin-details");
                if (cabinDetails.has("safety-station")) {
                    companion.setSafetyStation(cabinDetails.getString("safety-station"));
                }
                if (cabinDetails.has("cabin-description")) {
                    companion.setRoomType(cabinDetails.getString("cabin-description"));
                }
                if (cabinDetails.has("room-number")) {
                    companion.setRoomNumber(cabinDetails.getString("room-number"));
                }
            }
            if (response.has("personal-details")) {
                personalDetails = response.getJSONObject("personal-details");
                if (personalDetails.has("last-name")) {
                    companion.setLastName(getJsonString(personalDetails, "last-name"));
                    // Only the logged-in user's names are copied into NetworkController, where
                    // setCompanionWhenNoJourney later reads them.
                    if (isLoggedIn) {
                        networkController.setLoggedInUserLastName(companion.getLastName());
                    }
                }
                if (personalDetails.has("first-name")) {
                    companion.setFirstName(getJsonString(personalDetails, "first-name"));
                    if (isLoggedIn) {
                        networkController.setLoggedInUserFirstName(companion.getFirstName());
                    }
                }

                // Save loyalty level in global variable to set it in companion object if journeyList is 0
                if (isLoggedIn) {
                    // A loyalty level already set on the companion from its own "loyalty-level"
                    // key wins; otherwise the first loyalty-details entry is used, and an empty
                    // array leaves the field as it was.
                    if (companion.getLoyaltyLevel() != null) {
                        mUserLoyaltyLevelWhenNoJourney = companion.getLoyaltyLevel();
                    } else if (personalDetails.has("loyalty-details")) {
                        JSONArray loyaltyDetailList = personalDetails.getJSONArray("loyalty-details");
                        int len = loyaltyDetailList.length();
                        if (len > 0) {
                            JSONObject loyaltyDetail = loyaltyDetailList.getJSONObject(0);
                            if (loyaltyDetail.has("loyalty-level")) {
                                mUserLoyaltyLevelWhenNoJourney = loyaltyDetail.getString("loyalty-level");
                            }
                        }
                    }

                    // Only the first email is used; an empty string is ignored, so the stored
                    // email and the dashboard login id keep their earlier values.
                    if (personalDetails.has("emails")) {
                        JSONArray emails = personalDetails.getJSONArray("emails");
                        if (emails.length() > 0) {
                            String guestEmail = emails.getString(0);
                            if (guestEmail != null && guestEmail.length() > 0) {
                                // Store the logged in user's email id.
                                JoinOceanController.getInstance().setEmail(guestEmail);
                                networkController.setLoggedInUserEmailId(guestEmail);

                                // Set email id of logged in user.
                                dashboard.setLoginId(guestEmail);
                            }
                        }
                    }
                }
                // getJsonString never returns null, so a missing profile image becomes an empty
                // string on the companion.
                companion.setProfileImageUrl(getJsonString(personalDetails, "profile-image"));

                // Set DOB for no journey case.
                if (isLoggedIn) {
                    // Only the logged-in user's birth date is kept for the no-journey fallback;
                    // other companions do not overwrite it.
                    setCompanionDobWhenNoJourney(getJsonString(personalDetails, "birth-date"));
                }

                companion.setDateOfBirth(getJsonString(personalDetails, "birth-date"));
                // getJsonInt yields 0 when "age" is missing or not an int, and that 0 is also
                // copied to NetworkController for the logged-in user.
                companion.setAge(getJsonInt(personalDetails, "age"));
                if (isLoggedIn) {
                    networkController.setLoggedInUserDob(companion.getDateOfBirth());
                    networkController.setLoggedInUserAge(companion.getAge());
                }
                // Country codes are trimmed and become empty strings when absent.
                companion.setCitizenshipCountryCode(getJsonString(personalDetails, "citizenship-country-code"));
                companion.setBirthCountryCode(getJsonString(personalDetails, "birth-country-code"));
            }
        } catch (Exception e) {
            // A failure here is swallowed, so the companion keeps whatever fields were set before
            // the exception and the caller carries on.
            e.printStackTrace();
        }
    }

    void setCompanionDobWhenNoJourney(String dob) {
        companionDob = dob;
    }

    String getCompanionDobWhenNoJourney() {
        return companionDob;
    }

    /**
     * Set Companion details from the local variables as no journey was available.
     */
    private void setCompanionWhenNoJourney() {

        // Builds the companion only from values stored earlier, mainly NetworkController's
        // logged-in user fields and companionDob, so it reflects whatever parsing reached before
        // this call.
        Companion companion = new Companion();

        companion.setFirstName(NetworkController.getInstance().getLoggedInUserFirstName());
        companion.setLastName(NetworkController.getInstance().getLoggedInUserLastName());
        companion.setGuestId(NetworkController.getInstance().getLoggedInUserId());
        companion.setDateOfBirth(getCompanionDobWhenNoJourney());
        // The photo-ready flags are false, and the security pin, security photo and profile photo
        // configuration are all set to required for this placeholder companion.
        companion.setSecurityPhotoReady(false);
        companion.setProfilePhotoReady(false);

        // When no journey then set the config flags.
        companion.setConfigSecurityPin(ConfigFlags.convertFlagsToEnum("required"));
        companion.setConfigSecurityPhoto(ConfigFlags.convertFlagsToEnum("required"));
        companion.setConfigProfilePhoto("required");

        // Create companion list
        ArrayList<Companion> companionsList = new ArrayList<>();
        // Add companion object to the companion list
        companionsList.add(companion);
        // Create MedallionDashBoard
        MedallionDashBoard medallionDashBoard = new MedallionDashBoard();
        // Set order available to false
        medallionDashBoard.setOrderAvailable(false);

        // The fallback journey has only a medallion dashboard with ordering unavailable; none of
        // its journey fields are set.
        GuestJourneyList journey = new GuestJourneyList();
        journey.setMedallionDashBoard(medallionDashBoard);

        // Create dashboard
        Dashboard dashboard = new Dashboard();
        // A new Dashboard is used, so nothing parsed into the dashboard field reaches
        // NetworkController on this path.
        dashboard.setGuestJourney(journey);
        // Set companion list to dashboard
        dashboard.setJourneyCompanionList(companionsList);

        // Set email id of logged in user.
        String emailId = JoinOceanController.getInstance().getEmail();
        dashboard.setLoginId(emailId);

        // Add dashboard to network controller.
        NetworkController.getInstance().setDashboard(dashboard);

        // Use the stored loyalty level if present
        if (mUserLoyaltyLevelWhenNoJourney != null) {
            // Reads back the dashboard stored just above; index 0 is the single companion added to
            // its list.
            NetworkController.getInstance().getDashboard().getJourneyCompanionList().get
                    (0).setLoyaltyLevel(mUserLoyaltyLevelWhenNoJourney);
        } else {
            // If loyalty level is not present then call getPersonalDetails
            // to fetch loyalty level.
            NetworkController.getInstance().callGetPersonalDetailsApi(getContext(),
                    NetworkController.getInstance().getLoggedInUserId(), 0, null);
        }
    }

    private void processCompanionResponse(JSONObject response) {
        try {

            if (response.has("companions")) {
                // Companions without a "journey-id" are removed before parsing, so they never
                // appear in the list.
                JSONArray companions = filterCompanionsWithNoJourneyId(response.getJSONArray("companions"));
                // A fresh list is created only when the key exists; the caller has already set the
                // field to null.
                companionsList = new ArrayList<>();

                for (int i = 0; i < companions.length(); i++) {
                    Companion companion = new Companion();
                    JSONObject childObject = companions.getJSONObject(i);

                    if (childObject.has("guest-id")) {
                        companion.setGuestId(childObject.getString("guest-id"));
                    }

                    // String.equalsIgnoreCase returns false for a null argument, so a companion
                    // without "guest-id" is treated as not logged in.
                    boolean isLoggedIn = loggedInUserId.equalsIgnoreCase(companion.getGuestId());

                    if (childObject.has("journey-id")) {
                        companion.setJourneyId(childObject.getString("journey-id"));
                    }
                    if (childObject.has("loyalty-level")) {
                        companion.setLoyaltyLevel(childObject.getString("loyalty-level"));
                    }
                    // Set property stay id to companion.
                    if (childObject.has("property-stay-id")) {
                        companion.setPropertyStayId(childObject.getString("property-stay-id"));
                    }

                    // Personal details are read after the companion's own "loyalty-level" is set,
                    // so that level takes precedence when the logged-in user's loyalty is stored.
                    processPersonalDetailsResponse(childObject, companion, isLoggedIn);

                    if (childObject.has("health-status")) {
                        JSONObject healthStatus = childObject.getJSONObject("health-status");
                        if (healthStatus.has("health-responses")) {
                            // Readiness means only that "health-responses" is present; its
                            // contents are not inspected.
                            companion.setHealthStatusReady(true);
                        }
                    }

                    if (childObject.has("stays")) {
                        JSONArray stays = childObject.getJSONArray("stays");
                        int length = stays.length();
                        if (length > 0) {
                            // Only the first stay is read; any further stays for the companion are
                            // ignored.
                            JSONObject stayObject = stays.getJSONObject(0);
                            if (stayObject.has("booking-number")) {
                                companion.setBookingNumber(stayObject.getString("booking-number"));
                            }

                            if (stayObject.has("ocean-ready")) {

                                JSONObject oceanReady = stayObject.getJSONObject("ocean-ready");
                                companion.setOceanReadyStatus(getBooleanString(oceanReady, "status"));
                                companion.setSecurityPinReady(getBooleanString(oceanReady, "security-pin"));

                                companion.setCruisePersonalizerReady(getBooleanString(oceanReady, "pif-flag"));

                                // Profile photo readiness is always false here, unlike the other
                                // flags, which are read from the response.
                                companion.setProfilePhotoReady(false);
                                companion.setSecurityPhotoReady(getBooleanString(oceanReady, "security-photo"));
                                companion.setTravelDocumentsReady(getBooleanString(oceanReady, "travel-documents"));
                            }

                            if (stayObject.has("ready-to-board")) {
                                JSONObject readyToBoard = stayObject.getJSONObject("ready-to-board");
                                companion.setReadyToBoardStatus(getBooleanString(readyToBoard, "status"));
                                companion.setSecurityPhotoConfirmation(getBooleanString(readyToBoard,
                                        "security-photo-confirmation"));
                                companion.setVisualIdentify(getBooleanString(readyToBoard,
                                        "visual-identity"));
                                companion.setTravelInfo(getBooleanString(readyToBoard, "travel-information"));
                                companion.setTravelDocs(getBooleanString(readyToBoard, "travel-documents"));
                            }

                            // ******** Start- OCEAN READY CONFIGURATION **********//
                            if (stayObject.has("ocean-ready-configuration")) {
                                JSONObject oceanReadyConfiguration = stayObject.getJSONObject
                                        ("ocean-ready-configuration");
                                companion.setConfigTravelDocuments(ConfigFlags.convertFlagsToEnum(getJsonString
                                        (oceanReadyConfiguration, "travel-documents")));
                                companion.setConfigSecurityPin(ConfigFlags.convertFlagsToEnum(getJsonString
                                        (oceanReadyConfiguration, "security-pin")));
                                companion.setConfigSecurityPhoto(ConfigFlags.convertFlagsToEnum(getJsonString
                                        (oceanReadyConfiguration, "security-photo")));
                                companion.setConfigPifFlag(ConfigFlags.convertFlagsToEnum(getJsonString
                                        (oceanReadyConfiguration, "pif-flag")));
                            } else {
                                companion.setConfigSecurityPhoto(ConfigFlags.convertFlagsToEnum("required"));
                                companion.setConfigPifFlag(ConfigFlags.convertFlagsToEnum("required"));
                                companion.setConfigSecurityPin(ConfigFlags.convertFlagsToEnum("required"));
                                companion.setConfigTravelDocuments(ConfigFlags.convertFlagsToEnum("required"));
                            }
                            // ******** End - OCEAN READY CONFIGURATION **********//

                            // ******** Start- Ready to Board CONFIGURATION **********//
                            if (stayObject.has("ready-to-board-configuration")) {
                                JSONObject readyToBoardConfiguration = stayObject.getJSONObject
                                        ("ready-to-board-configuration");
                                companion.setConfigHealthFlags(ConfigFlags.convertFlagsToEnum(getJsonString
                                        (readyToBoardConfiguration, "health-flags")));
                            } else {
                                companion.setConfigHealthFlags(ConfigFlags.convertFlagsToEnum
                                        ("notRequired"));
                            }
                            // ******** End - Ready to Board CONFIGURATION **********//

                            companion.setConfigProfilePhoto("internalCall");

                            // Check-in status becomes an empty string when the key is absent.
                            companion.setCheckInStatus(getJsonString(stayObject, "check-in-status"));

                        } else {
                            companion.setConfigProfilePhoto("internalCall");
                            setConfigFlagsNotRequired(companion);
                        }
                    } else {
                        companion.setConfigProfilePhoto("internalCall");
                        setConfigFlagsNotRequired(companion);
                    }
                    // An exception in any companion stops the loop, leaving companionsList with
                    // the companions added before it.
                    companionsList.add(companion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only return companions whose have journey Id. It filters out others.
    private JSONArray filterCompanionsWithNoJourneyId(JSONArray companions) throws JSONException {
        // Returns a new array in the original order; an empty or fully filtered input gives an
        // empty array, so the journey gets an empty companion list rather than null.
        JSONArray filteredCompanions = new JSONArray();
        if (companions.length() > 0) {
            for (int i = 0; i < companions.length(); i++) {
                JSONObject childObject = companions.getJSONObject(i);
                if (childObject.has("journey-id")) {
                    filteredCompanions.put(childObject);
                }
            }
        }
        return filteredCompanions;
    }

    /**
     * Sets the health flags to not required and the other config flags to required.
     *
     * @param companion companion
     */
    private void setConfigFlagsNotRequired(final Companion companion) {
        // These values match the defaults used in processCompanionResponse when a stay lacks both
        // configuration objects.
        companion.setConfigHealthFlags(ConfigFlags.convertFlagsToEnum("notRequired"));
        companion.setConfigSecurityPhoto(ConfigFlags.convertFlagsToEnum("required"));
        companion.setConfigPifFlag(ConfigFlags.convertFlagsToEnum("required"));
        companion.setConfigSecurityPin(ConfigFlags.convertFlagsToEnum("required"));
        companion.setConfigTravelDocuments(ConfigFlags.convertFlagsToEnum("required"));
    }

    /**
     * @param object JsonObject
     * @param name   name
     * @return String
     */
    private String getJsonString(JSONObject object, final String name) {
        // Never returns null: a missing key or a read failure gives an empty string, and a found
        // value has its surrounding whitespace trimmed.
        String tempObject = "";
        try {
            if (object.has(name)) {
                tempObject = object.getString(name);
            }
        } catch (final Exception ignored) {
        }
        return tempObject.trim();
    }

    /**
     * @param object JsonObject
     * @param name   name
     * @return int
     */
    private int getJsonInt(JSONObject object, final String name) {
        // Returns 0 when the key is missing or getInt cannot read the value as an int.
        int tempInt = 0;
        try {
            if (object.has(name)) {
                tempInt = object.getInt(name);
            }
        } catch (final Exception ignored) {
        }
        return tempInt;
    }

    /**
     * @param prevStatusObj JSONObject
     * @param name          String
     * @return boolean
     */
    private boolean getBooleanString(JSONObject prevStatusObj, String name) {
        // Returns false when the key is missing or getBoolean rejects the value, so absent flags
        // read as not ready.
        boolean status = false;
        try {
            if (prevStatusObj.has(name)) {
                status = prevStatusObj.getBoolean(name);
            }
        } catch (final Exception ignored) {
        }
        return status;
    }

    private ApiResponse getApiResponseObject() {
        ApiResponse apiResponse = new ApiResponse();
        // The fixed 200 status sends a supplied response string down the normal parsing path in
        // processAPIResponse.
        apiResponse.setStatusCode(200);
        apiResponse.setResponseObj(xosResponseObject);
        return apiResponse;
    }
}
