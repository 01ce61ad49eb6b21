/*
 * Sends a caller-built request body to a travel-document URL with an HTTP PUT and tells the
 * listener how it went. Status 200 or 204 counts as success and calls onSuccess; any other status
 * calls onError and then the superclass's openErrorActivity with the request code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class PutTravelDocumentDetailsAsyncTask extends NetworkAsyncTask {
    private String passportUploadUrl, requestBody;
    private ActivityResponseListener activityResponseListener;
    private int apiRequestCode;

    public PutTravelDocumentDetailsAsyncTask(Context context, ActivityResponseListener activityResponseListener, String passportUploadUrl, String requestBody, int apiRequestCode) {
        super(context);
        this.activityResponseListener = activityResponseListener;
        this.passportUploadUrl = passportUploadUrl;
        this.apiRequestCode = apiRequestCode;
        this.requestBody = requestBody;
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The PUT carries requestBody as given by the caller and apiRequestCode for the network
        // manager.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPutRequest(passportUploadUrl, requestBody, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        if (apiResponse.getStatusCode() == 200 || apiResponse.getStatusCode() == 204) {
            try {
                // If the listener throws inside onSuccess, onError follows with the same status,
                // so it may see both calls; openErrorActivity is not called on this path.
                activityResponseListener.onSuccess(apiRequestCode, apiResponse);
            } catch (Exception e) {
                activityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                e.printStackTrace();
            }
        } else {
            // The listener is called on every path without a null check, so it must not be null.
            activityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            openErrorActivity(apiRequestCode, false);
        }
    }
}
