/*
 * Loads the logged-in guest's details with a GET on a URL given at construction and copies the
 * first and last name from the JSON reply into the NetworkController singleton. The body is parsed
 * as a JSON object before the status is checked. A 200 reply leads to onSuccess, while a non-200
 * status or a body that does not parse leads to onError with the response's status code. The
 * progress dialog is closed before either callback.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class GetGuestInfoAsyncTask extends NetworkAsyncTask {
    private ActivityResponseListener activityResponseListener;
    private int mRequestType;
    private String url;

    private final String FIRST_NAME = "first-name";
    private final String LAST_NAME = "last-name";

    public GetGuestInfoAsyncTask(Context context, ActivityResponseListener activityResponseListener, int mRequestType, String url) {
        super(context);
        this.activityResponseListener = activityResponseListener;
        this.mRequestType = mRequestType;
        this.url = url;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(url, mRequestType);
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        super.onPostExecute(result);
        processAPIResponse(result);
    }

    private void processAPIResponse(ApiResponse apiResponse) {
        // The request type is stamped on the response, so the listener gets it on the ApiResponse
        // as well as in the callback argument.
        String response = (String) apiResponse.getResponseObj();
        apiResponse.setRequestType(mRequestType);

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (apiResponse.getStatusCode() == 200) {
                apiResponse.setStatusCode(200);
                String firstName = "";
                String lastName = "";
                // Each name is stored only when its key is present, so a missing key leaves the
                // value NetworkController already held unchanged.
                if (jsonObject.has(FIRST_NAME)) {
                    firstName = jsonObject.getString(FIRST_NAME);
                    NetworkController.getInstance().setLoggedInUserFirstName(firstName);
                }
                if (jsonObject.has(LAST_NAME)) {
                    lastName = jsonObject.getString(LAST_NAME);
                    NetworkController.getInstance().setLoggedInUserLastName(lastName);
                }

                closeProgressDialog();
                activityResponseListener.onSuccess(mRequestType, apiResponse);
            } else {
                // Show Error and Close Progress Bar
                closeProgressDialog();
                activityResponseListener.onError(mRequestType, apiResponse.getStatusCode());
            }
        } catch (Exception ex) {
            closeProgressDialog();
            ex.printStackTrace();
            activityResponseListener.onError(mRequestType, apiResponse.getStatusCode());
        }
    }
}
