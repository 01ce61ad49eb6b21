/*
 * Fetches a guest's personal details with a GET request and acts according to the type given at
 * construction. Type 0 copies the loyalty level from the first loyalty-details entry onto the
 * first dashboard companion. Any other type hands the first name to the listener under
 * XOS_PERSONAL_DETAILS. Errors close the progress dialog and report onError under that same code.
 * The response is processed before super.onPostExecute runs.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Async Task for fetching a guest's personal details
 */
public class GetPersonalDetailsAsyncTask extends NetworkAsyncTask {

    private String LOG_TAG = GetPersonalDetailsAsyncTask.class.getSimpleName();
    private ActivityResponseListener mActivityResponseListener;
    private String mUrl;
    /**
     * 0 selects the loyalty-level update and any other value selects the first-name callback; it
     * defaults to 0.
     */
    private int mType = 0;

    /**
     * Parameterized Constructor.
     */

    public GetPersonalDetailsAsyncTask(Context context, String mUrl,
                                       int type,
                                       ActivityResponseListener
                                               activityResponseListener) {
        super(context, true);
        this.mUrl = mUrl;
        mActivityResponseListener = activityResponseListener;
        mType = type;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * making web service call
     */
    @Override
    public ApiResponse doInBackground(String... params) {
        // -1 is passed as the request code here, while the listener callbacks below use
        // XOS_PERSONAL_DETAILS.
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpGetRequest(mUrl, -1);
    }

    /**
     * processing the responce from the webservice call
     */
    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // Processing runs before the superclass post-execute, so the listener is called first.
        processApiResponse(apiResponse);
        super.onPostExecute(apiResponse);
    }

    /**
     * process the response send by the  service class
     *
     * @param response - api response
     */
    private void processApiResponse(ApiResponse response) {
        String successInfo = (String) response.getResponseObj();
        try {
            // Parsing happens before the status check, so a non-200 response whose body is not
            // JSON ends up in the catch block, which has the same outcome as the else branch.
            JSONObject personalDetails = new JSONObject(successInfo);
            if (response.getStatusCode() == 200) {
                // The type 0 path only updates shared state and calls neither onSuccess nor
                // onError.
                if (mType == 0) {
                    if (personalDetails.has("loyalty-details")) {
                        JSONArray loyaltyArray = personalDetails.getJSONArray("loyalty-details");
                        // Only the first loyalty entry is read; an empty array throws and is
                        // reported through onError.
                        JSONObject loyaltyObj = loyaltyArray.getJSONObject(0);
                        // The value is written to index 0 of the dashboard's journey companion
                        // list; an empty list throws into the catch block.
                        if (loyaltyObj.has("loyalty-level"))
                            NetworkController.getInstance().getDashboard().getJourneyCompanionList().get(0).setLoyaltyLevel(loyaltyObj.getString("loyalty-level"));
                    }
                } else {
                    // Without a first-name key no callback is made at all.
                    if (personalDetails.has("first-name")) {
                        // A fresh ApiResponse carries only the first name; its status code and
                        // request type are left unset.
                        ApiResponse firstNameResponse = new ApiResponse();
                        firstNameResponse.setResponseObj(personalDetails.getString("first-name"));
                        mActivityResponseListener.onSuccess(NetworkController.XOS_PERSONAL_DETAILS, firstNameResponse);
                    }
                }
            } else {
                closeProgressDialog();
                mActivityResponseListener.onError(NetworkController.XOS_PERSONAL_DETAILS, response.getStatusCode());
                Log.d(LOG_TAG, "" + response.getStatusCode());
            }
        } catch (Exception e) {
            closeProgressDialog();
            mActivityResponseListener.onError(NetworkController.XOS_PERSONAL_DETAILS, response.getStatusCode());
            Log.d(LOG_TAG, "" + response.getStatusCode());
        }
    }

}
