/*
 * Performs a PUT of a caller-supplied body on a background thread and hands the ApiResponse to a
 * listener, keyed by the request code given at construction. Status 200 goes to onSuccess with the
 * whole response, and any other status goes to onError with that status code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class UpdateProfileResidencyAsyncTask extends NetworkAsyncTask {

    private String mUrl;
    private String mRequestBody;
    private int mApiRequestCode;
    private ActivityResponseListener mActivityResponseListener;

    /**
     * Unlike the emergency contact task, the request code comes before the request body here.
     */
    public UpdateProfileResidencyAsyncTask(Context mContext, ActivityResponseListener activityResponseListener,
                                           String url, int apiRequestCode, String requestBody) {
        super(mContext);
        this.mUrl = url;
        mActivityResponseListener = activityResponseListener;
        this.mApiRequestCode = apiRequestCode;
        this.mRequestBody = requestBody;
    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpPutRequest(mUrl, mRequestBody, mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        // There is no try block here, so an exception from the listener propagates and
        // super.onPostExecute is skipped.
        if (result.getStatusCode() == 200) {
            mActivityResponseListener.onSuccess(mApiRequestCode, result);
        } else {
            mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
        }
        super.onPostExecute(result);
    }
}
