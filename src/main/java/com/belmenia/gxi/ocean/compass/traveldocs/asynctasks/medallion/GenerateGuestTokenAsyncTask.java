/*
 * Sends a POST with the given body to the login URL on a background thread, then reads the JSON
 * reply for an accessToken. On success it stores the token, prefixed with "Bearer ", in the shared
 * static Constants.PAYMENT_API_GUEST_TOKEN. It then reports success or failure to the listener
 * under the caller's request code. All inputs are fixed in the constructor, and doInBackground
 * ignores its params.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import org.json.JSONObject;

public class GenerateGuestTokenAsyncTask extends NetworkAsyncTask {
    @SuppressLint("StaticFieldLeak")
    private ActivityResponseListener mActivityResponseListener;
    private int apiRequestCode;
    private String mCMCLoginUrl;
    private String mRequestBody;

    public GenerateGuestTokenAsyncTask(Context context, ActivityResponseListener activityResponseListener, String cmcLoginUrl, String requestBody, int apiRequestCode) {
        super(context);
        mActivityResponseListener = activityResponseListener;
        mCMCLoginUrl = cmcLoginUrl;
        this.apiRequestCode = apiRequestCode;
        this.mRequestBody = requestBody;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mCMCLoginUrl, mRequestBody, apiRequestCode);
    }

    @Override
    public void onPostExecute(final ApiResponse result) {
        super.onPostExecute(result);
        // The cast runs before the try block, so a failure here is not covered by the catch below
        // and never reaches the listener.
        String str = (String) result.getResponseObj();

        try {
            result.setRequestType(apiRequestCode);
            // Only status 200 is treated as success, so any other status, including other 2xx
            // codes, goes to onError with that status.
            if (result.getStatusCode() == 200) {
                JSONObject mJsonObject = new JSONObject(str);
                if (mJsonObject.has("accessToken")) {
                    // The token is written to a process-wide static before onSuccess runs, so the
                    // listener and any later request can already read the new value; each success
                    // overwrites the previous token.
                    Constants.PAYMENT_API_GUEST_TOKEN = "Bearer " + mJsonObject.getString("accessToken");
                    mActivityResponseListener.onSuccess(apiRequestCode, result);
                } else {
                    // A 200 reply without an accessToken key is reported as an error carrying
                    // status 200.
                    mActivityResponseListener.onError(apiRequestCode, result.getStatusCode());
                }
            } else {
                mActivityResponseListener.onError(apiRequestCode, result.getStatusCode());
            }
        } catch (Exception e) {
            // A body that is not a JSON object lands here and is reported as onError with the
            // original status code, which can be 200.
            e.printStackTrace();
            mActivityResponseListener.onError(apiRequestCode, result.getStatusCode());
        }
    }
}
