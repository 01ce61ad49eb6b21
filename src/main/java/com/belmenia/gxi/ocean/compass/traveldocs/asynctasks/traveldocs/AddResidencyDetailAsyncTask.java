/*
 * Saves a country-of-citizenship code by PUTting a small JSON object to the given URL and reports
 * the result to a listener. doInBackground builds {"countryOfCitizenship": code} and sends it
 * through the network manager. onPostExecute lets the base class finish first, then tags the
 * response with the residency request type. It then calls onSuccess on 200 or onError otherwise.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AddResidencyDetailAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;

    private String mUrl;
    private int mRequestCode;
    private ActivityResponseListener mActivityResponseListener;
    private String mCountryCode;

    /**
     * Argument order here is url, request code, listener, country code, which differs from the
     * profile tasks.
     */
    public AddResidencyDetailAsyncTask(Context mContext, String url, int requestCode,
                                       ActivityResponseListener activityResponseListener, String countryCode) {
        super(mContext);
        this.mContext = mContext;
        this.mUrl = url;
        this.mRequestCode = requestCode;
        this.mActivityResponseListener = activityResponseListener;
        this.mCountryCode = countryCode;
    }

    @Override
    public void onPreExecute() {
        // The message is set before super.onPreExecute so the base setup can use it.
        message = "Saving Residency Information..";
        super.onPreExecute();

    }

    @Override
    public ApiResponse doInBackground(String... params) {
        JSONObject postData = new JSONObject();
        try {
            postData = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null country code sends "{}"
            // as the body.
            postData.put("countryOfCitizenship", mCountryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return OceanApplication.getInstance().getNetworkManager().makeHttpPutRequest(
                mUrl, postData.toString(), mRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // The base class runs before either listener callback.
        super.onPostExecute(apiResponse);
        int statusCode = apiResponse.getStatusCode();
        // Set before either branch, so both onSuccess and onError see request type
        // ADD_RESIDENCY_REQUEST_CODE.
        apiResponse.setRequestType(NetworkController.ADD_RESIDENCY_REQUEST_CODE);
        if (statusCode == 200) {
            mActivityResponseListener.onSuccess(mRequestCode, apiResponse);
        } else {
            // onError receives the request type rather than the HTTP status, unlike the other
            // tasks that pass getStatusCode.
            mActivityResponseListener.onError(mRequestCode, apiResponse.getRequestType());
        }
    }
}
