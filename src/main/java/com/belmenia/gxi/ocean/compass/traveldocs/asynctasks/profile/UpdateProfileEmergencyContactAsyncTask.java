/*
 * Sends a PUT with a prebuilt request body to the given URL on a background thread and reports the
 * outcome to an ActivityResponseListener under the caller's request code. The constructor stores
 * everything, and doInBackground makes the request through the application's network manager.
 * onPostExecute then calls onSuccess with the whole response for status 200, or onError with the
 * status code for any other status.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class UpdateProfileEmergencyContactAsyncTask extends NetworkAsyncTask {

    private String mUrl;
    private String mRequestBody;
    private int mApiRequestCode;
    private ActivityResponseListener mActivityResponseListener;

    /**
     * Argument order is url, then request body, then request code, which differs from the
     * residency task.
     */
    public UpdateProfileEmergencyContactAsyncTask(Context mContext, ActivityResponseListener activityResponseListener,
                                                  String url, String requestBody, int apiRequestCode) {
        super(mContext);
        mActivityResponseListener = activityResponseListener;
        this.mUrl = url;
        this.mApiRequestCode = apiRequestCode;
        this.mRequestBody = requestBody;
    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        ApiResponse apiResponse = OceanApplication.getInstance().getNetworkManager()
                .makeHttpPutRequest(mUrl, mRequestBody, mApiRequestCode);
        if (apiResponse.getStatusCode() == 200) {
            // On status 200 the body must already be a String, or this cast throws
            // ClassCastException on the worker thread.
            String responseObj = (String) apiResponse.getResponseObj();
            apiResponse.setResponseObj(responseObj);
        }
        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        try {
            if (result.getStatusCode() == 200) {
                mActivityResponseListener.onSuccess(mApiRequestCode, result);
            } else {
                mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
            }
        } catch (Exception e) {
            mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }
}
