/*
 * Fetches cabin attributes with an HTTP GET off the main thread and hands the caller one
 * comma-joined string holding safety station, cabin description and deck number. doInBackground
 * runs the request through the application's network manager. onPostExecute parses the body and
 * picks success or error. Inside the try, every path replaces the response's HTTP status code with
 * the stay index before calling the listener, so the caller can tell which stay a result belongs
 * to.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.travelpass;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GetDeckNumberAsyncTask extends NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    private String mUrl;
    /**
     * Index of the stay this lookup is for. It is written into the response's status code on every
     * outcome, replacing the HTTP status.
     */
    private int propertyStaysIndex;
    private int mRequestCode;

    public GetDeckNumberAsyncTask(Context ctx, String url, int responseId, ActivityResponseListener activityResponseListener, int stayIndex) {
        super(ctx, true);
        mUrl = url;
        mRequestCode = responseId;
        mActivityResponseListener = activityResponseListener;
        this.propertyStaysIndex = stayIndex;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // Blocking call, made on the worker thread; mRequestCode is passed through with the URL.
        ApiResponse response = OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mUrl, mRequestCode);
        return response;
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        JSONObject object = null;
        // The body is expected to be a String. It is read before the status check, so it is also
        // read for non-200 responses.
        String responseAsJsonString = (String) apiResponse.getResponseObj();

        try {
            if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

                object = new JSONObject(responseAsJsonString);
                // Set before the payload is checked, so the request type is already on the
                // response when the success callback runs.
                apiResponse.setRequestType(NetworkController.GET_DECK_NUMBER_REQUEST_CODE);
                //Empty Check : a successful response without cabin attributes is reported as an error.
                if (object.has("cabinAttributesLst")) {
                    JSONArray cabinAttributeArray = object.getJSONArray("cabinAttributesLst");
                    if (cabinAttributeArray.length() > 0) {

                        // Only the first cabin attribute entry is used; any later entries are
                        // ignored.
                        JSONObject cabinAttObject = cabinAttributeArray.getJSONObject(0);
                        // A missing key leaves its part as Constants.EMPTY_STRING, so the joined
                        // value always has exactly three comma-separated slots.
                        String safetyStation = Constants.EMPTY_STRING, cabinDescription = Constants.EMPTY_STRING, deckNumber = Constants.EMPTY_STRING;

                        if (cabinAttObject.has("safetyStation")) {
                            safetyStation = cabinAttObject.getString("safetyStation");
                            // A JSON null comes back from getString as the text "null". Only the
                            // safety station maps that text to empty; the other two fields keep it
                            // as is.
                            if (safetyStation == null || safetyStation.equalsIgnoreCase("null")) {
                                safetyStation = Constants.EMPTY_STRING;
                            }
                        }
                        if (cabinAttObject.has("cabinDescription")) {
                            cabinDescription = cabinAttObject.getString("cabinDescription");
                        }

                        if (cabinAttObject.has("deckNumber")) {
                            deckNumber = cabinAttObject.getString("deckNumber");
                        }

                        // For example, safety station "B", description "Balcony" and deck "9" give
                        // "B,Balcony,9"; with no safety station the result is ",Balcony,9".
                        String deckAndRoomValue = safetyStation + "," + cabinDescription + "," + deckNumber;
                        apiResponse.setResponseObj(deckAndRoomValue);
                        // From here on, the status code carries the stay index rather than the
                        // HTTP status.
                        apiResponse.setStatusCode(propertyStaysIndex);
                        mActivityResponseListener.onSuccess(mRequestCode, apiResponse);
                    } else {
                        apiResponse.setStatusCode(propertyStaysIndex);
                        // The key is present but the array is empty, so the error carries the stay
                        // index, not the HTTP status.
                        mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
                    }
                } else {
                    apiResponse.setStatusCode(propertyStaysIndex);
                    mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
                }

            } else {
                // Handling only 200 and sending error in other cases.
                apiResponse.setStatusCode(propertyStaysIndex);
                mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
            }

        } catch (Exception e) {
            // Any JSON parsing failure, or any exception from a listener callback inside the try,
            // ends up here, and onError is called.
            e.printStackTrace();
            apiResponse.setStatusCode(propertyStaysIndex);
            mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
        }

        // Runs after the listener callbacks, so the base class's post-processing sees the response
        // after it has been rewritten.
        super.onPostExecute(apiResponse);

    }
}
