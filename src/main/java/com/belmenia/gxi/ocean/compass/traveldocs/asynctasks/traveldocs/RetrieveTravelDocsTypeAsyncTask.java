/*
 * Posts a one-element JSON array holding the journey id, collects the distinct lowercased document
 * types from the first entry of the reply, and stores them on the selected companion's
 * TravelDocsDashboard inside NetworkController's shared dashboard. onPostExecute runs the
 * superclass hook first and then processApiResponse, which updates that shared state before
 * telling the listener. getSelectedCompanionPosition must therefore still point at the intended
 * companion when the reply arrives.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Async task class for retrieving travel document type as list
 */

public class RetrieveTravelDocsTypeAsyncTask extends NetworkAsyncTask {
    /**
     * journeyId is the only content of the request body built by requestBody.
     */
    @SuppressLint("StaticFieldLeak")
    private String apiUrl , journeyId;
    private int apiRequestCode;
    private ActivityResponseListener mActivityResponseListener;
    /**
     * Captured once; it supplies the Gson instance for the body and the shared dashboard that
     * processApiResponse writes into.
     */
    private NetworkController mNetworkController;

    public RetrieveTravelDocsTypeAsyncTask(Context context, ActivityResponseListener activityResponseListener, String apiUrl , String journeyId, int apiRequestCode) {
        super(context);
        this.apiUrl = apiUrl;
        this.apiRequestCode = apiRequestCode;
        this.mActivityResponseListener = activityResponseListener;
        this.journeyId= journeyId;
        this.mNetworkController = NetworkController.getInstance();
    }

    /**
     * This method is responsible for initialization
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * @param strings String Array
     * @return The ApiResponse object
     */
    @Override
    public ApiResponse doInBackground(String... strings) {
        // requestBody is built here on the background thread; the varargs are ignored.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(apiUrl, requestBody(), apiRequestCode);
    }

    /**
     * @param apiResponse The ApiResponse object
     */
    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        processApiResponse(apiResponse);
    }

    private String requestBody() {
        ArrayList<String> journeyList = new ArrayList<>();
        journeyList.add(journeyId);

        // For journeyId J1 the body is the JSON array ["J1"].
        return mNetworkController.getGson().toJson(journeyList, ArrayList.class);
    }

    private void processApiResponse(ApiResponse apiResponse) {
        ArrayList<String> responseList = new ArrayList<>();
        try {
            if (apiResponse.getStatusCode() == 200) {// success handling
                apiResponse.setRequestType(apiRequestCode);

                String responseData = (String) apiResponse.getResponseObj();
                JSONObject apiResponseJsonObject = new JSONObject(responseData);

                // The companion is looked up by the selected position; an index outside the
                // companion list throws and ends in onError, and a companion without a dashboard
                // gets a new one.
                Companion companion= mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
                TravelDocsDashboard travelDocsDashboard = companion.getTravelDocsDashboard();
                if( travelDocsDashboard==null)
                    travelDocsDashboard = new TravelDocsDashboard();

                if(apiResponseJsonObject.has(ApiFieldConstants.FIELD_DATA)){
                    JSONArray dataArray = apiResponseJsonObject.getJSONArray(ApiFieldConstants.FIELD_DATA);
                    // Only the first element of data is read; an empty array leaves the types
                    // untouched and still reports success with an empty list.
                    if(dataArray !=null && dataArray.length()>0){
                        JSONObject dataObject = dataArray.getJSONObject(0);
                        if(dataObject.has(ApiFieldConstants.FIELD_IMMIGRATION_DOCUMENT)){
                            JSONArray documentsArray = dataObject.getJSONArray(ApiFieldConstants.FIELD_IMMIGRATION_DOCUMENT);
                            for (int index = 0; index < documentsArray.length(); index++) {
                                JSONObject documentObject = documentsArray.getJSONObject(index);
                                if (documentObject.has(ApiFieldConstants.FIELD_DOCUMENT_TYPE)){
                                    // Types are lowercased with the device locale and deduplicated
                                    // in first-seen order, so Passport, PASSPORT, Visa yields
                                    // [passport, visa].
                                    String docType = documentObject.getString(ApiFieldConstants.FIELD_DOCUMENT_TYPE).toLowerCase(Locale.getDefault());
                                    if(!responseList.contains(docType))
                                        responseList.add(docType);

                                }
                            }
                            // The stored list is the same instance later handed to the listener.
                            travelDocsDashboard.setUploadedTravelDocsType(responseList);
                            companion.setTravelDocsDashboard(travelDocsDashboard);
                        }
                    }
                }

                // The dashboard is assigned again outside the branch, so a companion that had none
                // ends up with the new empty one even when no document types came back.
                mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition()).setTravelDocsDashboard(travelDocsDashboard);

                apiResponse.setResponseObj(responseList);
                mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
            } else {
                // Any non-200 code, including 409, goes straight to onError and leaves the
                // dashboard unchanged.
                mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            }
        } catch (Exception exception) {
            mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            exception.printStackTrace();
        }
    }

    /**
     * Key names along the data, immigrationDocuments, documentType path.
     */
    private interface ApiFieldConstants {
        String FIELD_DATA = "data";
        String FIELD_IMMIGRATION_DOCUMENT = "immigrationDocuments";
        String FIELD_DOCUMENT_TYPE = "documentType";
    }
}
