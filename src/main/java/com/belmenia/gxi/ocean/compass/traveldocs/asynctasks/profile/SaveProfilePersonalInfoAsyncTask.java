/*
 * Saves edited personal information by serializing a SaveProfilePersonalInfo with the shared Gson
 * and sending it in a PUT request. onPostExecute lets the superclass run first, then sends a 200
 * to onSuccess with the raw response and any other status to onError. No response parsing happens
 * in this class.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.SaveProfilePersonalInfo;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class SaveProfilePersonalInfoAsyncTask extends
        NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    /**
     * Only the reference is kept; the object is turned into JSON when doInBackground runs, not at
     * construction.
     */
    private SaveProfilePersonalInfo mProfilePersonalInfo;
    private String mUpdatePersonalInfoUrl;
    private int mApiRequestCode;

    public SaveProfilePersonalInfoAsyncTask(Context context,
                                            ActivityResponseListener activityResponseListener, String url, SaveProfilePersonalInfo personalInfo,
                                            int requestCode) {
        super(context);
        this.mUpdatePersonalInfoUrl = url;
        this.mActivityResponseListener = activityResponseListener;
        this.mApiRequestCode = requestCode;
        this.mProfilePersonalInfo = personalInfo;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {

        ApiResponse apiResponse;
        // The shared Gson is used so this body follows the same serialization settings as the
        // other profile tasks.
        Gson gson = NetworkController.getInstance().getGson();

        // The execute arguments are ignored; the URL and body both come from the constructor.
        apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpPutRequest(mUpdatePersonalInfoUrl, gson.toJson(mProfilePersonalInfo), mApiRequestCode);

        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {

        // The superclass runs before the listener, as in the profile GET tasks.
        super.onPostExecute(apiResponse);

        try {
            // Exactly 200 is required; for example, a 204 reply is reported as onError(code, 204).
            if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

                this.mActivityResponseListener.onSuccess(mApiRequestCode,
                        apiResponse);
            } else {

                this.mActivityResponseListener.onError(mApiRequestCode,
                        apiResponse.getStatusCode());
            }
        } catch (Exception e) {

            // Reached when onSuccess throws, so the listener also receives onError with the 200
            // status.
            this.mActivityResponseListener.onError(mApiRequestCode,
                    apiResponse.getStatusCode());

            e.printStackTrace();
        }
    }
}
