/*
 * Asks the server with a GET whether a travel document upload is valid and passes the boolean
 * answer to the listener. onPostExecute runs the superclass hook, then processApiResponse, which
 * replaces the response body with the parsed result flag before calling onSuccess.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

/**
 * ASync task class for validating travel document upload
 */
public class ValidateTravelDocumentAsyncTask extends NetworkAsyncTask {
    private String mUrl;
    private int mRequestCode;
    private ActivityResponseListener mActivityResponseListener;

    public ValidateTravelDocumentAsyncTask(Context context, String mUrl, ActivityResponseListener activityResponseListener, int requestCode) {
        super(context);
        this.mUrl = mUrl;
        this.mRequestCode = requestCode;
        this.mActivityResponseListener = activityResponseListener;
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        // The URL and request code come from the constructor; the varargs are ignored.
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mUrl, mRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        processApiResponse(apiResponse);
    }


    private void processApiResponse(ApiResponse apiResponse) {

        // The body is read before the status check but is only parsed on a 200.
        String responseData = (String) apiResponse.getResponseObj();
        try {
            if (apiResponse.getStatusCode() == 200) {// success handling

                JSONObject apiResponseJsonObject = new JSONObject(responseData);
                // A 200 without a result key is reported through onError carrying 200.
                if (apiResponseJsonObject.has("result")) {
                    // A value that can't be read as a boolean throws JSONException, which the
                    // catch reports as onError.
                    boolean isValid = apiResponseJsonObject.getBoolean("result");
                    // Listeners receive a Boolean in getResponseObj instead of the raw String, and
                    // false is still delivered through onSuccess.
                    apiResponse.setResponseObj(isValid);
                    mActivityResponseListener.onSuccess(mRequestCode, apiResponse);
                } else {
                    mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
                }
            } else {
                mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
        }
    }

}
