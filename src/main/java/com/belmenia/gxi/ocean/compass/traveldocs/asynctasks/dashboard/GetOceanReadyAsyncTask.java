/*
 * Fetches the ocean-ready group with a GET request and merges each returned guest into the
 * Companion objects already held on the dashboard's guest journey, matching them by guest id.
 * doInBackground runs the request, and onPostExecute lets the superclass act first.
 * processAPIResponse then parses the JSON, updates the matching companions in place, moves the
 * logged-in user to the front and writes the list back to the dashboard and to its guest journey
 * before calling onSuccess. Guests that are not already in the journey companion list are dropped.
 * If none match, the status is not 200 or parsing throws, the progress dialog is closed, onError
 * is called and the error activity is opened.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This will be used to make web service job for GetOceanReadyAsyncTask Data
 */

public class GetOceanReadyAsyncTask extends NetworkAsyncTask {

    /**
     * Request code sent with the GET, stamped on the response and used for every listener
     * callback.
     */
    @SuppressLint("StaticFieldLeak")
    private int apiRequestCode;
    /**
     * Endpoint for the GET, supplied by the caller and used unchanged.
     */
    private String getOceanReadyUrl;
    private ActivityResponseListener mActivityResponseListener;

    /**
     * @param context                  reference of the context.
     * @param activityResponseListener reference for API callbacks.
     */

    public GetOceanReadyAsyncTask(Context context, ActivityResponseListener activityResponseListener, String getOceanReadyUrl, int apiRequestCode) {
        super(context);
        this.apiRequestCode = apiRequestCode;
        this.getOceanReadyUrl = getOceanReadyUrl;
        mActivityResponseListener = activityResponseListener;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    public void onPreExecute() {
        // Set progress dialog message
        message = "Getting Companions..";
        // The inherited message field is set before the super call, so it already holds this text
        // when the superclass pre-execute runs.
        super.onPreExecute();
    }

    /**
     * Make request call and send request parameter to service class for
     * web service calling.
     */
    @Override
    public ApiResponse doInBackground(String... params) {

        // makes a GET request through the network manager
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(getOceanReadyUrl, apiRequestCode);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // The superclass post-execute runs before the response is processed, so whatever it does
        // happens before any listener callback or error activity.
        super.onPostExecute(apiResponse);
        processAPIResponse(apiResponse);
    }

    /**
     * Linear, case-sensitive search of the journey companion list that returns the first companion
     * whose guest id equals the given one, or null. It is called once per response entry, so the
     * cost grows with both list sizes.
     */
    private Companion checkIfGuestExist(String guestId) {
        ArrayList<Companion> companions = NetworkController.getInstance().getDashboard().getGuestJourney().getJourneyCompanionList();
        for (Companion companion : companions) {
            if (companion.getGuestId().equals(guestId))
                return companion;
        }
        return null;
    }

    private void processAPIResponse(ApiResponse apiResponse) {
        // The body is read as a raw JSON string and parsed only when the status is 200.
        String jsonString = (String) apiResponse.getResponseObj();
        NetworkController networkController = NetworkController.getInstance();
        // Compared case-insensitively below to decide whether this guest's names also go to the
        // NetworkController.
        String loggedInUserId = networkController.getLoggedInUserId();
        ArrayList<Companion> updatedCompanionList = new ArrayList<>();
        if (apiResponse.getStatusCode() == 200) {
            try {
                JSONObject mainObject = new JSONObject(jsonString);
                // A missing "ocean-ready-group" key makes getJSONArray throw, which sends the
                // whole response to the catch block and its error path.
                JSONArray oceanReadyArray = mainObject.getJSONArray("ocean-ready-group");
                apiResponse.setRequestType(apiRequestCode);
                apiResponse.setStatusCode(200);
                for (int i = 0; i < oceanReadyArray.length(); i++) {
                    JSONObject jsonObj = oceanReadyArray.getJSONObject(i);
                    // A missing uiid gives "", which then matches only a companion whose guest id
                    // is exactly empty.
                    String guestId = getJsonString(jsonObj, "uiid");
                    Companion existingCompanion = checkIfGuestExist(guestId);
                    if (existingCompanion != null) {
                        existingCompanion.setGuestId(guestId);
                        existingCompanion.setLastName(getJsonString(jsonObj, "last-name"));
                        existingCompanion.setFirstName(getJsonString(jsonObj, "first-name"));
                        existingCompanion.setProfileImageUrl(getJsonString(jsonObj, "profile-image"));
                        existingCompanion.setProfileDefaultImageUrl(getJsonString(jsonObj, "profile-image-default"));
                        existingCompanion.setCheckInStatus(getJsonString(jsonObj, "check-in-status"));
                        // The loyalty level comes from the last element of the array that carries
                        // the key (see getJsonStringFromJsonArray).
                        if (jsonObj.has("loyalty-information")) {
                            JSONArray loyaltyInfoArray = jsonObj.getJSONArray("loyalty-information");
                            existingCompanion.setLoyaltyLevel(getJsonStringFromJsonArray(loyaltyInfoArray, "loyalty-level"));
                        }
                        if (jsonObj.has("stays")) {
                            JSONArray staysArray = jsonObj.getJSONArray("stays");
                            // Only the first stay is read; any further stays in the array are
                            // ignored.
                            if (staysArray.length() > 0) {
                                JSONObject staysObject = staysArray.getJSONObject(0);
                                if (staysObject.has("booking-number"))
                                    existingCompanion.setBookingNumber(staysObject.getString("booking-number"));
                                if (staysObject.has("ocean-ready")) {
                                    JSONObject oceanReadyObject = staysObject.getJSONObject("ocean-ready");
                                    existingCompanion.setOceanReadyStatus(getBooleanString(oceanReadyObject, "status"));
                                    existingCompanion.setSecurityPinReady(getBooleanString(oceanReadyObject, "security-pin"));
                                    existingCompanion.setCruisePersonalizerReady(getBooleanString(oceanReadyObject, "pif-flag"));
                                    // The profile photo flag is always cleared here, whatever the
                                    // response contains.
                                    existingCompanion.setProfilePhotoReady(false);
                                    existingCompanion.setSecurityPhotoReady(getBooleanString(oceanReadyObject, "security-photo"));
                                    existingCompanion.setTravelDocumentsReady(getBooleanString(oceanReadyObject, "travel-documents"));
                                }
                                if (staysObject.has("ready-to-board")) {
                                    JSONObject readyToBoardObject = staysObject.getJSONObject("ready-to-board");
                                    existingCompanion.setReadyToBoardStatus(getBooleanString(readyToBoardObject, "status"));
                                    existingCompanion.setSecurityPhotoConfirmation(getBooleanString(readyToBoardObject, "security-photo-confirmation"));
                                    existingCompanion.setVisualIdentify(getBooleanString(readyToBoardObject, "visual-identity"));
                                    existingCompanion.setTravelInfo(getBooleanString(readyToBoardObject, "travel-information"));
                                    existingCompanion.setTravelDocs(getBooleanString(readyToBoardObject, "travel-documents"));
                                }
                            }
                        }
                        // The names stored on the NetworkController come straight from getString
                        // and are untrimmed, while the companion's own names were trimmed by
                        // getJsonString.
                        if (loggedInUserId.equalsIgnoreCase(existingCompanion.getGuestId())) {
                            if (jsonObj.has("first-name"))
                                networkController.setLoggedInUserFirstName(jsonObj.getString("first-name"));
                            if (jsonObj.has("last-name"))
                                networkController.setLoggedInUserLastName(jsonObj.getString("last-name"));
                        }
                        // Matched companions are added in response order; a guest id repeated in
                        // the response adds the same companion object twice.
                        updatedCompanionList.add(existingCompanion);
                    }
                }
                // A 200 response with no matching guests is still treated as an error.
                if (updatedCompanionList.size() > 0) {
                    updatedCompanionList = makeFirstGuestAsLoggedInUser(updatedCompanionList);
                    // The reordered list is stored on both the dashboard and its guest journey, so
                    // later lookups by checkIfGuestExist search this list.
                    networkController.getDashboard().setJourneyCompanionList(updatedCompanionList);
                    networkController.getDashboard().getGuestJourney().setJourneyCompanionList(updatedCompanionList);
                    // The listener receives the companion list in place of the raw JSON string.
                    apiResponse.setResponseObj(updatedCompanionList);
                    mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
                } else {
                    // The dialog is closed before the listener and the error activity are
                    // involved, so no spinner stays over the error screen.
                    closeProgressDialog();
                    mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                    openErrorActivity(apiRequestCode, false);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                closeProgressDialog();
                mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                openErrorActivity(apiRequestCode, false);
            }
        } else {
            // Unlike the branches above, the error activity is opened before onError is called
            // here.
            closeProgressDialog();
            openErrorActivity(apiRequestCode, false);
            mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
        }
    }

    /**
     * Returns the trimmed string value, or "" when the key is absent or getString throws. For
     * example, "  Ann " becomes "Ann".
     */
    private String getJsonString(JSONObject jsonObject, String requestParameter) {
        String jsonValueString = "";
        try {
            if (jsonObject.has(requestParameter)) {
                jsonValueString = jsonObject.getString(requestParameter);
            }

        } catch (Exception exception) {

        }
        return jsonValueString.trim();
    }

    /**
     * Returns false when the key is absent or the value cannot be read as a boolean. org.json's
     * getBoolean accepts true/false and the strings "true"/"false" in any case; anything else
     * throws and falls back to false.
     */
    private boolean getBooleanString(JSONObject jsonObject, String requestParameter) {
        boolean jsonBoolean = false;
        try {
            if (jsonObject.has(requestParameter)) {
                jsonBoolean = jsonObject.getBoolean(requestParameter);
            }

        } catch (Exception exception) {

        }
        return jsonBoolean;
    }

    /**
     * Scans every element and keeps the value from the last one that has the key. For example,
     * [{"loyalty-level":"A"},{},{"loyalty-level":"B"}] gives "B", and no element with the key
     * gives "".
     */
    private String getJsonStringFromJsonArray(JSONArray jsonArray, String requestParameter) {
        String jsonValueString = "";
        // only taken over once the whole array was read without error
        String lastValue = "";
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has(requestParameter)) {
                    lastValue = jsonObject.getString(requestParameter);
                }
            }
            jsonValueString = lastValue;
        } catch (Exception exception) {

        }
        return jsonValueString;
    }

    /**
     * Puts the logged-in user first and keeps everyone else in their original order. For example,
     * [B, A, C] with A logged in becomes [A, B, C]. The list must be non-empty, which the caller
     * guarantees with its size check.
     */
    private ArrayList<Companion> makeFirstGuestAsLoggedInUser(ArrayList<Companion> mCompanionList) {
        ArrayList<Companion> orderedCompanionList = new ArrayList<>();
        ArrayList<Companion> otherCompanionList = new ArrayList<>();
        // If the first entry already is the logged-in user (case-sensitive), the same list is
        // returned untouched; otherwise a new list is built.
        if (!mCompanionList.get(0).getGuestId().equals(NetworkController.getInstance().getLoggedInUserId())) {
            for (int i = 0; i < mCompanionList.size(); i++) {
                if (mCompanionList.get(i).getGuestId().equals(NetworkController.getInstance().getLoggedInUserId()))
                    orderedCompanionList.add(mCompanionList.get(i));
                else
                    otherCompanionList.add(mCompanionList.get(i));
            }
            // The matches come first, then the others. If no companion matches, the result has the
            // same order as the input.
            orderedCompanionList.addAll(otherCompanionList);
            return orderedCompanionList;

        }
        return mCompanionList;

    }
}
