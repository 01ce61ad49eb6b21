/*
 * Deletes a passport record by sending a DELETE with an empty body to the given URL and reports
 * the result to a listener under the caller's request code. onPostExecute logs the body and treats
 * 200 and 204 as success. It closes the progress dialog on each path, and on any other status it
 * also opens the error screen. The base onPostExecute runs last in every case.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class DeletePassportDetailsAsyncTask extends NetworkAsyncTask {

    private String LOG_TAG = DeletePassportDetailsAsyncTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener activityResponseListener;
    private String passportDeleteUrl;
    private int apiRequestCode;

    public DeletePassportDetailsAsyncTask(Context context, ActivityResponseListener activityResponseListener,
                                          String url, int apiRequestCode) {
        super(context);
        this.mContext = context;
        this.activityResponseListener = activityResponseListener;
        this.passportDeleteUrl = url;
        this.apiRequestCode = apiRequestCode;

    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        String postData = "";
        ApiResponse apiResponse = OceanApplication.getInstance().getNetworkManager()
                .makeHttpDeleteRequest(passportDeleteUrl, postData, apiRequestCode);
        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // The response object must be non-null, since toString() is called on it before any status
        // check.
        Log.i(LOG_TAG, "Response" + apiResponse.getResponseObj().toString());
        // 204 No Content counts as success alongside 200.
        if (apiResponse.getStatusCode() == 200 || apiResponse.getStatusCode() == 204) {
            try {
                activityResponseListener.onSuccess(apiRequestCode, apiResponse);
                closeProgressDialog();
            } catch (Exception e) {
                activityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                closeProgressDialog();
                e.printStackTrace();
            }
        } else {
            closeProgressDialog();
            activityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            // The error screen gets the caller's request code rather than the response's request
            // type.
            openErrorActivity(apiRequestCode, false);
        }
        super.onPostExecute(apiResponse);
    }
}
