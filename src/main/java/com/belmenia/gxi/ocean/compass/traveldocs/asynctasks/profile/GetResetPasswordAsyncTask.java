/*
 * Requests a password reset by POSTing a caller-supplied payload to the reset URL and reports to
 * the listener. A 200 goes to onSuccess, and any other status goes to onError. After the listener,
 * the task closes the progress dialog, clears the static Utility.progressDialog reference and only
 * then calls the superclass.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.net.HttpURLConnection;

public class GetResetPasswordAsyncTask extends NetworkAsyncTask {

    private String LOG_TAG = GetResetPasswordAsyncTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private Context mContext;

    private String resetUrl;
    private int apiRequestCode;
    private ActivityResponseListener mActivityResponseListener;
    private String mPayload;


    /**
     * The payload is fixed at construction and sent unchanged; the execute arguments play no part.
     */
    public GetResetPasswordAsyncTask(Context context, ActivityResponseListener activityResponseListener, String resetUrl, int requestCode, String payload) {

        super(context);

        this.mContext = context;
        this.resetUrl = resetUrl;
        this.apiRequestCode = requestCode;
        this.mActivityResponseListener = activityResponseListener;
        this.mPayload = payload;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        ApiResponse apiResponse;
        // The payload string is sent as given, with no JSON building or validation in this class.
        apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(resetUrl, mPayload, apiRequestCode);

        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {

        try {
            // Only 200 counts as success, so a 204 would be reported through onError.
            if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                this.mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
            } else {
                this.mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            }
        } catch (Exception e) {
            // If onSuccess throws, onError is called as well, with status 200.
            this.mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            e.printStackTrace();
        }

        // The dialog is closed first and then the static reference is set to null, both before the
        // superclass runs.
        closeProgressDialog();
        Utility.progressDialog = null;


        super.onPostExecute(apiResponse);
    }
}
