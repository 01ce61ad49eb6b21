/*
 * Requests the property stays of the journey's guests with an HTTP GET. For each entry it reads
 * the guest id and the id of its first property stay, then copies those stay ids onto the
 * companions in the shared dashboard list by matching guest ids. It then starts the
 * GetHealthStatusAsyncTask chain for the first companion through NetworkController. A 401 goes to
 * the listener's onError. Any other non-200 status, or any exception while parsing, updating or
 * starting the chain, closes the dialog and opens the error activity instead.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.PropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Retrieves the property stays of the companions, stores their property stay ids and then
 * starts loading the health status of the first companion.
 */
public class GetPropertyStaysAsyncTask extends NetworkAsyncTask {
    private String LOG_TAG = GetPropertyStaysAsyncTask.class.getSimpleName();
    /**
     * JSON keys read from each entry of the response array and from its nested property stay
     * objects.
     */
    private final String GUEST_ID = "guest-id";
    private final String PROPERTY_STAYS = "property-stays";
    private final String ID = "id";
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private String mHealthQuestionsUrl;

    public GetPropertyStaysAsyncTask(Context context, final ActivityResponseListener activityResponseListener, String mHealthQuestionsUrl, int pApiRequestCode) {
        super(context);
        mApiRequestCode = pApiRequestCode;
        this.mHealthQuestionsUrl = mHealthQuestionsUrl;
        mActivityResponseListener = activityResponseListener;
    }


    @Override
    public void onPreExecute() {
        message = "Loading Health Questions..";
        super.onPreExecute();
    }


    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(this.mHealthQuestionsUrl, mApiRequestCode);
    }

    @Override
    public void onPostExecute(final ApiResponse apiResponse) {
        // Always true here, unlike the health status task, which sets it only on its last call; it
        // is set before the base post-execute step reads it.
        isDismiss = true;
        super.onPostExecute(apiResponse);
        this.processAPIResponse(apiResponse);
    }


    /**
     * Used for Processing PropertyStay details retrieved from the API response.
     * @param pApiResponse
     */
    private void processAPIResponse(ApiResponse pApiResponse) {
        String strJsonResponse = (String) pApiResponse.getResponseObj();
        // Holds the parsed PropertyStay entries, one per element of the response array, even
        // though the variable is named companionList.
        ArrayList<PropertyStay> companionList = new ArrayList<>();
        if (pApiResponse.getStatusCode() == 200) {
            try {
                // The response body must be a top-level JSON array; anything else throws and ends
                // in the error activity.
                JSONArray midJsonArray = new JSONArray(strJsonResponse);
                pApiResponse.setRequestType(mApiRequestCode);
                pApiResponse.setStatusCode(200);

                //JsonArray which is one level above contains list of properties stays for every companion
                for (int iCounter = 0; iCounter < midJsonArray.length(); iCounter++) {
                    // Fields whose keys are missing stay unset on the PropertyStay, and the entry
                    // is still added below.
                    PropertyStay propertyStay = new PropertyStay();
                    JSONObject jsonSingleObj = midJsonArray.getJSONObject(iCounter);

                    //Get Guest ID
                    if (jsonSingleObj.has(GUEST_ID)) {
                        String guestID = jsonSingleObj.getString(GUEST_ID);
                        propertyStay.setGuestId(guestID);
                    }
                    //Get propertyStayID
                    if (jsonSingleObj.has(PROPERTY_STAYS)) {
                        JSONArray propertyStayJsonArray = jsonSingleObj.getJSONArray(PROPERTY_STAYS);
                        if (propertyStayJsonArray.length() > 0) {
                            // Only the first stay is used. A guest with two stays gets the id of
                            // element 0, and an empty stays array leaves the id unset.
                            JSONObject addressJsonObj = propertyStayJsonArray.getJSONObject(0);
                            if (addressJsonObj.has(ID)) {
                                String propertyStayID = addressJsonObj.getString(ID);
                                propertyStay.setPropertyStayId(propertyStayID);
                            }
                        }
                    }
                    companionList.add(propertyStay);
                }

                Log.i(LOG_TAG, "propertyStays: " + companionList);

                //update property stays
                updateCompanionsWithPropertyStayId(companionList);

                ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
                Log.i(LOG_TAG, "getJourneyCompanionList: " + companionArrayList);
                // The chain always starts at companion index 0. If the companion list is empty,
                // get(0) throws and the catch opens the error activity.
                NetworkController.getInstance().callGetHealthStatusAPI(getContext(), mActivityResponseListener, companionArrayList.get(0).getPropertyStayId(), 0);

            } catch (final Exception e) {
                closeProgressDialog();
                e.printStackTrace();
                openErrorActivity(mApiRequestCode, false);
            }
        } else if (pApiResponse.getStatusCode() == 401) {
            // Unlike the other failure paths, a 401 is passed straight to the listener without
            // closing the dialog or opening the error activity here.
            mActivityResponseListener.onError(mApiRequestCode, pApiResponse.getStatusCode());
        } else {
            closeProgressDialog();
            openErrorActivity(mApiRequestCode, false);
        }
    }

    /**
     * Updating propertyStayId for all the companions which was returned from the propertyStays Api.
     */
    private void updateCompanionsWithPropertyStayId(ArrayList<PropertyStay> propertyStayList) {
        // For each companion, scans the stays and takes the first one whose guest id matches
        // ignoring case, so "AB1" matches "ab1". A companion with no match keeps its previous
        // property stay id. A companion whose guest id is null throws, and processAPIResponse
        // turns that into the error activity.
        ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();

        for (int iCounter = 0; iCounter < companionArrayList.size(); iCounter++) {
            for (int jCounter = 0; jCounter < propertyStayList.size(); jCounter++) {
                if (companionArrayList.get(iCounter).getGuestId().equalsIgnoreCase(propertyStayList.get(jCounter).getGuestId())) {
                    companionArrayList.get(iCounter).setPropertyStayId(propertyStayList.get(jCounter).getPropertyStayId());
                    break;
                }
            }
        }
    }

}
